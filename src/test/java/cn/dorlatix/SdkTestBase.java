package cn.dorlatix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.dialog.AgreementDialog;
import cn.dorlatix.gamecenter.sdk.dialog.MessageDialog;
import cn.dorlatix.gamecenter.sdk.dialog.MobileLoginDialog;
import cn.dorlatix.gamecenter.sdk.dialog.RealNameDialog2;
import cn.dorlatix.gamecenter.sdk.listener.LoginResultListener;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;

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
		// FileProvider keeps the storage roots of an earlier test.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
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

	/** Game-centre login callbacks in order: "success:<id>", "failure", "logout". */
	protected final List<String> calls = new ArrayList<String>();
	protected final LoginResultListener recorder = new LoginResultListener() {
		public void loginSuccess(String id, String token) {
			calls.add("success:" + id);
		}

		public void loginFailure() {
			calls.add("failure");
		}

		public void logout() {
			calls.add("logout");
		}
	};

	/** The game's id and key from the settings, as DaldeVanSDK hands them to the game centre. */
	protected static AppInfo appInfo() {
		AppInfo info = new AppInfo();
		info.setGameId("1001");
		info.setClientKey("gc-client-key-1001");
		return info;
	}

	/** Initialises the game centre and waits for initFinish. */
	protected void initGameCentre() {
		boolean[] ready = {false};
		YFGameSDK.init(activity, appInfo(), () -> ready[0] = true);
		waitFor(() -> ready[0]);
	}

	/**
	 * Initialises the game centre and logs in through its own dialogs: agreement, phone + SMS code
	 * (a new phone makes a new account), then closes the real-name page; the float button shows.
	 */
	protected void logIn(String phone) {
		initGameCentre();
		YFGameSDK.getInstance().login(activity, recorder);
		click(dialog(AgreementDialog.class), "fengche_login_agreement_agree");
		MobileLoginDialog login = dialog(MobileLoginDialog.class);
		type(login, "fengche_login_phone_number", phone);
		click(login, "fengche_login_mobile_sms_btn");
		dialog(MessageDialog.class);
		type(login, "fengche_login_phone_sms", server.lastCode(phone));
		click(login, "fengche_login_mobile_sub");
		click(dialog(RealNameDialog2.class), "fengche_sdk_real_name_close");
		waitFor(() -> calls.contains("success:" + server.account(phone).get("id")));
	}

	/** Waits until a dialog of the class is showing and returns the newest such, even when another is newer. */
	protected static <T extends Dialog> T newestShowing(Class<T> type) {
		List<Dialog> found = new ArrayList<Dialog>();
		waitFor(() -> {
			for (Dialog each : ShadowDialog.getShownDialogs()) {
				if (type.isInstance(each) && each.isShowing()) {
					found.add(0, each);
				}
			}
			return !found.isEmpty();
		});
		return type.cast(found.get(0));
	}
}
