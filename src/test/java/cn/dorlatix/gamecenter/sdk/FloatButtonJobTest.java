package cn.dorlatix.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import cn.dorlatix.SdkTestBase;

import java.time.Duration;

import org.junit.Test;

public class FloatButtonJobTest extends SdkTestBase {
	/** A finger at screen point (x, y); the window follows it, so it stays over the icon. */
	private void touch(FloatButton button, int action, int x, int y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		event.setLocation(FloatButton.width * 0.5f, FloatButton.height * 0.5f);
		button.dispatchTouchEvent(event);
	}

	/** A tap on the game's own screen, once its layout is done. */
	private void tapGame(int x, int y) {
		shadowOf(Looper.getMainLooper()).idle();
		View game = activity.getWindow().getDecorView();
		game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		game.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void floatButtonShowsAfterLoginDocksHidesAndExpands() {
		logIn("13900000014");
		FloatButton button = FloatButton.getInstance(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(button.isAttachedToWindow());
		WindowManager.LayoutParams place = (WindowManager.LayoutParams) button.getLayoutParams();
		Point screen = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(screen);
		// dragged towards the lower right, it follows the finger and docks to the right edge
		touch(button, MotionEvent.ACTION_DOWN, 10, 110);
		touch(button, MotionEvent.ACTION_MOVE, screen.x - 20, screen.y - 100);
		assertEquals((int) (screen.y - 100 - FloatButton.height * 0.5f), place.y);
		touch(button, MotionEvent.ACTION_UP, screen.x - 20, screen.y - 100);
		assertEquals(screen.x - FloatButton.width, place.x);
		assertEquals(FloatButton.Edge.right, button.position);
		// the drag opened no menu; 3 s later it slides partly off the right edge (300 ms), then fades to half
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(button.giftsBtn);
		assertTrue(button.iconLayout.getAnimation() instanceof AlphaAnimation);
		// a first tap only brings it back, the second expands the right-hand menu
		int icon = activity.getResources().getIdentifier("fengche_float_btn_icon_icon", "id", activity.getPackageName());
		button.findViewById(icon).performClick();
		assertNull(button.iconLayout.getAnimation());
		assertNull(button.giftsBtn);
		button.findViewById(icon).performClick();
		assertNotNull(button.findViewById(button.giftsBtn.getId()));
		assertNotNull(button.findViewById(button.userCenterIcon.getId()));
		// hidden while expanded (as a login call hides it), the game's taps reach the game again
		button.hide();
		tapGame(screen.x / 2, screen.y / 2);
		button.show();
		// a tap outside the menu (the overlay) folds it back into the docked icon
		tapGame(screen.x / 2, screen.y / 2);
		assertNull(button.findViewById(button.giftsBtn.getId()));
		assertEquals(screen.x - FloatButton.width, place.x);
		assertFalse(button.isDialogShow);
	}
}
