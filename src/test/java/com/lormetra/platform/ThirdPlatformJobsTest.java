/*
 * Drives ThirdPlatform the way a game does and checks what reaches the game through the TF
 * callback and what reaches the aggregator's listener. Callback JSON collects in tf and listener
 * call names collect in sdk. start swaps YFSDK's private listener for a recording proxy after
 * onCreate, so only calls made after the swap are noted. ready waits for the init result with no
 * loading dialog still showing. login takes a guest through the agreement and quick login and
 * closes the bind and real-name dialogs. order fills the TFPayInfo singleton that pay reads. The
 * update and exit tests restore the static settings they change in finally blocks.
 */
package com.lormetra.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import cn.dorlatix.SdkTestBase;
import cn.dorlatix.aggreg.IActivityCallback;
import cn.dorlatix.aggreg.ISDKListener;
import cn.dorlatix.aggreg.YFSDK;
import cn.dorlatix.aggreg.dialog.DownloadDialog;
import cn.dorlatix.aggreg.dialog.LoadingDialog;
import cn.dorlatix.aggreg.dialog.MessageDialog;
import cn.dorlatix.aggreg.verify.Token;
import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.activity.PayActivity;
import cn.dorlatix.gamecenter.sdk.dialog.AgreementDialog;
import cn.dorlatix.gamecenter.sdk.dialog.BindPhoneDialog2;
import cn.dorlatix.gamecenter.sdk.dialog.ExitGameDialog;
import cn.dorlatix.gamecenter.sdk.dialog.InitDialog;
import cn.dorlatix.gamecenter.sdk.dialog.MobileLoginDialog;
import cn.dorlatix.gamecenter.sdk.dialog.RealNameDialog2;
import cn.dorlatix.gamecenter.sdk.dialog.UserCenterDialog2;
import cn.dorlatix.gamecenter.sdk.model.PayParams;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;

import com.gztfgame.sdk.callback.TFHttpCallBack;
import com.gztfgame.sdk.model.TFAppInfo;
import com.gztfgame.sdk.model.TFPayInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The adapter's jobs, driven as a game drives the adapter. */
public class ThirdPlatformJobsTest extends SdkTestBase {
	/**
	 * Holds every TF callback JSON, success and failure alike, in arrival order; the last one is
	 * the newest answer.
	 */
	private final List<JSONObject> tf = new ArrayList<JSONObject>();
	/**
	 * Holds the names of listener calls, with onResult followed by its code, for example
	 * onResult1.
	 */
	private final List<String> sdk = new ArrayList<String>();
	/**
	 * One callback is shared by all adapter calls, so success and failure can be told apart only
	 * by the JSON's fields.
	 */
	private final TFHttpCallBack callback = new TFHttpCallBack() {
		public void onSuccess(JSONObject json) {
			tf.add(json);
		}

		public void onFailure(JSONObject json) {
			tf.add(json);
		}
	};

	/** A proxy that notes each call (onResult with its code) and passes it on to target, if any. */
	private <T> T record(Class<T> type, final List<String> into, final Object target) {
		// A JDK dynamic proxy over the one interface. With a null target every call returns null,
		// so it fits interfaces whose methods return void.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
			// The first argument of onResult is appended to the name, so onResult(4, ...) is noted
			// as onResult4.
			into.add(m.getName() + (m.getName().equals("onResult") ? a[0] : ""));
			return target == null ? null : m.invoke(target, a);
		}));
	}

	/** The game's start; the adapter's listener is wrapped so its calls are noted too. */
	private ThirdPlatform start() throws Exception {
		ThirdPlatform platform = ThirdPlatform.getInstance();
		// init, setCallBack and onCreate are called in the order a game calls them.
		platform.init(activity);
		ThirdPlatform.setCallBack(callback);
		platform.onCreate(null);
		// The field is swapped only after onCreate, so the proxy forwards to the listener already
		// set there and the adapter keeps working while its calls are noted.
		Field listener = YFSDK.class.getDeclaredField("listener");
		listener.setAccessible(true);
		listener.set(YFSDK.getInstance(), record(ISDKListener.class, sdk, listener.get(YFSDK.getInstance())));
		return platform;
	}

	/** Starts and waits until both the game centre's and the aggregator's start-up checks ended. */
	private ThirdPlatform ready() throws Exception {
		ThirdPlatform platform = start();
		// Init counts as done when onInitResult has been noted and no loading dialog is still
		// showing.
		waitFor(() -> sdk.contains("onInitResult") && ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
		return platform;
	}

	/** A guest login through the adapter, skipping phone binding and real name; the last TF callback. */
	private JSONObject login(ThirdPlatform platform) {
		// The size before login lets the wait detect the new callback; that newest JSON is then
		// returned.
		int before = tf.size();
		platform.login(null, callback);
		click(dialog(AgreementDialog.class), "fengche_login_agreement_agree");
		click(dialog(MobileLoginDialog.class), "fengche_login_mobile_quick");
		// Closing the bind and real-name dialogs skips both, which leaves a guest login.
		click(dialog(BindPhoneDialog2.class), "fengche_bind_phone_close");
		click(dialog(RealNameDialog2.class), "fengche_sdk_real_name_close");
		waitFor(() -> tf.size() > before);
		return tf.get(tf.size() - 1);
	}

	/** The game's order, filled as a game fills it before ThirdPlatform.pay. */
	private static void order() {
		// TFPayInfo is a singleton, so these fields stay set for later pay calls in the same run
		// unless they are overwritten.
		TFPayInfo order = TFPayInfo.getInstance();
		order.setCp_trade_id("cp-a4");
		order.setTotal_fee("6");
		order.setProductName("60 gems");
		order.setServer_id("3");
		order.setServerName("S3");
		order.setRole_id("r4");
		order.setRole_name("hero");
		order.setroleLevel("12");
	}

	@Test
	public void initReportsToTheListener() throws Exception {
		ready();
		// Exactly onResult1 and then onInitResult are noted, and init fires no TF callback.
		assertEquals(Arrays.asList("onResult1", "onInitResult"), sdk);
		assertTrue(InitDialog.complete);
		assertEquals("2001", YFSDK.getInstance().getAppID());
		assertTrue(tf.isEmpty());
	}

	@Test
	public void updateIsDownloadedAndInstalled() throws Exception {
		// A server version of 1.0.1 makes start ask for a required update; the version is reset to
		// empty in finally.
		server.version = "1.0.1";
		try {
			new File(Environment.getExternalStorageDirectory(), "Download").mkdirs(); // as on a device
			start();
			AlertDialog prompt = newestShowing(AlertDialog.class);
			assertEquals("发现必须更新版本，是否立即更新？", shadowOf(prompt).getMessage().toString());
			// Back must not dismiss the required-update prompt.
			prompt.onBackPressed();
			assertTrue(prompt.isShowing());
			// a download that fails leaves no part of the file behind: the next start downloads it anew
			server.stop();
			try {
				prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
				waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != prompt);
			} finally {
				// Restarts the server even when the wait times out, so later tests still reach it.
				server.start();
			}
			Dialog failed = ShadowDialog.getLatestDialog();
			// A fresh activity and a second start must show a new prompt, not the failure dialog
			// left from before.
			newActivity();
			start();
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != failed);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			// the game centre's own update page may ask for permissions meanwhile
			Intent[] install = {null};
			// Started intents are drained until a VIEW one appears, skipping others such as
			// permission requests. The one-element array lets the lambda keep what it found across
			// polls.
			waitFor(() -> {
				Intent next = shadowOf(activity).getNextStartedActivity();
				install[0] = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : install[0];
				return install[0] != null;
			});
			// Reducing to the last element picks the newest DownloadDialog shown, which belongs to
			// the second download.
			DownloadDialog progress = (DownloadDialog) ShadowDialog.getShownDialogs().stream()
					.filter(d -> d instanceof DownloadDialog).reduce((first, next) -> next).get();
			assertEquals("100%", progress.messageView.getText().toString());
			assertFalse(progress.isShowing());
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			assertEquals("content://com.daldevan.yhlq.fileprovider/external/Download/update.apk", install[0].getData().toString());
			// The completed file is 64 * 1024 = 65536 bytes, in the Download folder created at the
			// start of the test.
			assertEquals(64 * 1024, new File(Environment.getExternalStorageDirectory(), "Download/update.apk").length());
		} finally {
			server.version = "";
		}
	}

	@Test
	public void loginIsVerifiedAndReachesTheGame() throws Exception {
		TFAppInfo.CP_APPID = "9001";
		JSONObject result = login(ready());
		// A login answer has type 2. Its nick_name is tf_ followed by the user id, and its token
		// must equal TFAppInfo.token.
		assertEquals("2", result.getString("type"));
		Token token = YFSDK.getInstance().getToken();
		Map<String, String> account = server.account(token.getUserName());
		assertEquals(account.get("id"), token.getUserId());
		assertEquals(account.get("token"), token.getToken());
		assertEquals("tf_" + token.getUserId(), result.getString("nick_name"));
		assertEquals(TFAppInfo.token, result.getString("token"));
		// onResult4 and onLoginResult follow the two init calls.
		assertEquals(Arrays.asList("onResult1", "onInitResult", "onResult4", "onLoginResult"), sdk);
		// a login the server refuses to verify reaches the game as a failure
		YFSDK.getInstance().onSDKLoginResult("{\"channel_user_id\":\"" + token.getUserId() + "\",\"token\":\"bad\"}");
		waitFor(() -> tf.size() == 2);
		assertEquals("2", tf.get(1).getString("type"));
		assertEquals("登录已失效，请重新登录", tf.get(1).getString("msg"));
	}

	@Test
	public void payMakesBothOrdersAndOpensThePayPage() throws Exception {
		ThirdPlatform platform = ready();
		TFAppInfo.CP_APPID = "9001";
		TFAppInfo.CHANNEL_ID = "1";
		order();
		platform.pay();
		// Paying before login shows a message dialog instead of making an order.
		assertEquals("玩家尚未登录", text(newestShowing(MessageDialog.class), "yfjh_msg_dialog_text"));
		login(platform);
		platform.pay();
		// peekNextStartedActivity does not consume the intent, so getNextStartedActivity then
		// reads the same one.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(PayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		PayParams params = YFGameSDK.getInstance().getPayParams();
		// The orders looked up by the params' extension and by orderId must both carry the product
		// name.
		assertEquals("60 gems", server.order(params.getExtension()).get("goods_name"));
		assertEquals("60 gems", server.order(params.getOrderId()).get("goods_name"));
		// The role level comes through from what order() set in TFPayInfo.
		assertEquals("12", params.getRoleLevel());
	}

	@Test
	public void roleDataReachesBothLayers() throws Exception {
		ThirdPlatform platform = ready();
		login(platform);
		// Sends dataType 2, 3 and 4. Only 3 and 4 reach the server, each on both /ag/role and
		// /gc/role, so four records are expected.
		for (int type : new int[] {2, 3, 4}) {
			platform.subData(new JSONObject().put("dataType", type).put("CP_ServerID", "7").put("CP_ServerName", "S7")
					.put("roleID", "a5-" + type).put("roleName", "hero").put("roleLevel", "" + type)
					.put("roleCreateTime", "1700000000"));
		}
		List<String> seen = new ArrayList<String>();
		// The list is rebuilt on each poll because uploads arrive asynchronously, and it keeps
		// only role ids that start with a5-.
		waitFor(() -> {
			seen.clear();
			for (Map<String, String> role : server.roles()) {
				if (role.get("role_id").startsWith("a5-")) {
					seen.add(role.get("path") + " " + role.get("role_id") + " " + role.get("role_level"));
				}
			}
			return seen.size() == 4;
		});
		// Sorting makes the comparison independent of arrival order.
		seen.sort(null);
		assertEquals(Arrays.asList("/ag/role a5-3 3", "/ag/role a5-4 4", "/gc/role a5-3 3", "/gc/role a5-4 4"), seen);
	}

	@Test
	public void exitDialogReportsExitToTheGame() throws Exception {
		ThirdPlatform platform = ready();
		TFAppInfo.USE_GAME_EXIT = true;
		try {
			// With USE_GAME_EXIT on, back opens the exit dialog. Closing that dialog must fire no
			// callback.
			platform.onBackPressed();
			click(dialog(ExitGameDialog.class), "fengche_sdk_exit_game_close");
			platform.exit(null, callback);
			click(dialog(ExitGameDialog.class), "fengche_exit_sub_btn");
			waitFor(() -> !tf.isEmpty());
			// Only the confirmed exit calls back, with type 19, so exactly one callback is
			// expected.
			assertEquals(1, tf.size());
			assertEquals("19", tf.get(0).getString("type"));
			assertTrue(sdk.contains("onExit"));
		} finally {
			TFAppInfo.USE_GAME_EXIT = false;
		}
	}

	@Test
	public void logoutsReachTheGame() throws Exception {
		ThirdPlatform platform = ready();
		login(platform);
		// The login callback is cleared so that only the two logouts are counted: one from
		// platform.logout and one from the user centre.
		tf.clear();
		platform.logout(callback);
		UserCenterDialog2 centre = new UserCenterDialog2(activity);
		centre.show();
		click(centre, "fengche_float_user_center_home_setting");
		click(centre, "fengche_float_user_center_home_logout");
		waitFor(() -> tf.size() == 2);
		for (JSONObject each : tf) {
			// Each logout callback has type 5, and its result is the string "true".
			assertEquals(5, each.getInt("type"));
			assertEquals("true", each.getString("result"));
		}
		assertTrue(sdk.contains("onResult8") && sdk.contains("onLogout"));
		assertNull(UserAccount.getInstance().token);
		order();
		// Once logged out, pay shows the not-logged-in message again.
		platform.pay();
		assertEquals("玩家尚未登录", text(newestShowing(MessageDialog.class), "yfjh_msg_dialog_text"));
	}

	@Test
	public void lifecycleReachesTheChannelCallback() throws Exception {
		List<String> calls = new ArrayList<String>();
		// This proxy has no target, so it only records. It is set before ready, so onCreate,
		// called in start, is noted first.
		YFSDK.getInstance().setActivityCallback(record(IActivityCallback.class, calls, null));
		ThirdPlatform platform = ready();
		platform.onStart();
		platform.onResume();
		platform.onRestart();
		platform.onPause();
		platform.onStop();
		platform.onNewIntent(new Intent());
		platform.onActivityResult(1, 2, null);
		platform.onDestroy();
		// Each platform lifecycle call must reach the callback exactly once, in the order it was
		// made.
		assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onRestart", "onPause", "onStop", "onNewIntent",
				"onActivityResult", "onDestroy"), calls);
	}
}
