package cn.dorlatix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.PlatformServer;

/**
 * Runs each test on a fresh game activity against the stand-in server of stubs/ on localhost.
 * The SDK keeps its state in singletons, so they are cleared before every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected static PlatformServer server;
	protected Activity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new PlatformServer(18443, "");
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void newActivity() throws Exception {
		for (String name : new String[] {"cn.dorlatix.gamecenter.sdk.YFGameSDK", "cn.dorlatix.gamecenter.sdk.FloatButton",
				"cn.dorlatix.gamecenter.sdk.model.UserAccount", "cn.dorlatix.gamecenter.sdk.model.SdkConfig",
				"cn.dorlatix.gamecenter.sdk.dialog.InitDialog", "cn.dorlatix.aggreg.YFSDK", "cn.dorlatix.aggreg.PluginFactory",
				"cn.dorlatix.aggreg.plugin.YFUser", "cn.dorlatix.aggreg.plugin.YFPay", "cn.dorlatix.aggreg.device.DeviceInfo",
				"cn.dorlatix.aggreg.update.SdkHelper", "com.lormetra.platform.ThirdPlatform"}) {
			for (Field f : Class.forName(name).getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, f.getType() == boolean.class ? (Object) false : f.getType().isPrimitive() ? f.get(null) : null);
				}
			}
		}
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Runs the main looper until the condition holds; background requests finish meanwhile. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the newest dialog is a showing one of the given class. */
	@SuppressWarnings("unchecked")
	protected static <T extends Dialog> T dialog(Class<T> type) {
		waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return (T) ShadowDialog.getLatestDialog();
	}

	protected View view(Dialog dialog, String name) {
		return dialog.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	protected void click(Dialog dialog, String name) {
		view(dialog, name).performClick();
	}

	protected void type(Dialog dialog, String name, String text) {
		((EditText) view(dialog, name)).setText(text);
	}

	protected String text(Dialog dialog, String name) {
		return ((TextView) view(dialog, name)).getText().toString();
	}
}
