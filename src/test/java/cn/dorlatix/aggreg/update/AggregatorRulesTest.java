/*
 * Checks rules of the aggregator's start-up and request code against the local test server. It
 * covers how ResultHandler picks the update URL from domain pings, how request parameters are
 * signed, that unconfigured plugins do nothing, and how refused or failed server calls are
 * reported. Most tests first run YFSDK.init and wait for a settled state.
 */
package cn.dorlatix.aggreg.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;

import cn.dorlatix.SdkTestBase;
import cn.dorlatix.aggreg.PluginFactory;
import cn.dorlatix.aggreg.ShareParams;
import cn.dorlatix.aggreg.YFSDK;
import cn.dorlatix.aggreg.device.DeviceInfo;
import cn.dorlatix.aggreg.dialog.LoadingDialog;
import cn.dorlatix.aggreg.dialog.MessageDialog;
import cn.dorlatix.aggreg.plugin.YFDownload;
import cn.dorlatix.aggreg.plugin.YFShare;
import cn.dorlatix.aggreg.verify.Token;
import cn.dorlatix.gamecenter.sdk.dialog.InitDialog;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class AggregatorRulesTest extends SdkTestBase {

	/** YFSDK.init, then waits until the game centre's and the aggregator's start-up checks ended. */
	private void initAggregator() {
		YFSDK.getInstance().init(activity);
		// The base class resets InitDialog.complete to false before each test, so this waits for
		// the current test's init.
		waitFor(() -> InitDialog.complete && loadingEnded());
	}

	private static boolean loadingEnded() {
		return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing());
	}

	/**
	 * Builds the what = 1 message that ResultHandler receives for a domain; the tests pass null
	 * for a domain that gave no answer.
	 */
	private static Message ping(String domain) {
		Message message = new Message();
		message.what = 1;
		message.obj = domain;
		return message;
	}

	/**
	 * Uppercase hex padded to 32 digits, so a digest with leading zero bytes keeps its full
	 * length: a digest starting with 0x0A gives "0A…" rather than "A…".
	 */
	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032X", new BigInteger(1, digest));
	}

	@Test
	public void resultHandlerUsesTheFirstAnsweringDomainOnceAllAnswered() {
		initAggregator();
		ResultHandler handler = new ResultHandler(SdkHelper.getInstance(), (byte) 0);
		handler.expectedCount = 3;
		handler.handleMessage(ping(null));
		handler.handleMessage(ping("https://127.0.0.1:18443"));
		assertEquals("https://localhost:18443/ag/update", DeviceInfo.getInstance().getUpdateUrl());
		handler.handleMessage(ping("https://localhost:18443"));
		assertEquals("https://127.0.0.1:18443/ag/update", DeviceInfo.getInstance().getUpdateUrl());
		waitFor(() -> loadingEnded());
		handler.handleMessage(ping("https://localhost:18443"));
		assertEquals("https://127.0.0.1:18443/ag/update", DeviceInfo.getInstance().getUpdateUrl());
		assertTrue(loadingEnded());
	}

	@Test
	public void requestsAreSignedWithTheMd5OfTheFixedFields() throws Exception {
		// The first check pins SdkHelper.md5 to a fixed uppercase digest; the second compares it
		// with the local UTF-8 md5 on non-ASCII text.
		assertEquals("0CC175B9C0F1B6A831C399E269772661", SdkHelper.md5("a"));
		assertEquals(md5("渠道=1&key=密钥"), SdkHelper.md5("渠道=1&key=密钥"));
		Method builder = RequestBuilder.class.getDeclaredMethod("buildParams", String.class, String.class, String.class,
				String.class, String.class);
		Method client = ClientInfo.class.getDeclaredMethod("buildSignedParams", String.class, String.class, String.class);
		Method helper = SdkHelper.class.getDeclaredMethod("buildSignedParams", String.class, String.class, String.class,
				String.class, String.class);
		builder.setAccessible(true);
		client.setAccessible(true);
		helper.setAccessible(true);
		List<Map<?, ?>> all = new ArrayList<Map<?, ?>>();
		all.add((Map<?, ?>) builder.invoke(RequestBuilder.getInstance(), "7", "12", "K", "u9", "t9"));
		all.add((Map<?, ?>) helper.invoke(null, "7", "12", "K", "u9", "t9"));
		all.add((Map<?, ?>) builder.invoke(RequestBuilder.getInstance(), "7", "12", "K", null, ""));
		all.add((Map<?, ?>) client.invoke(null, "7", "12", "K"));
		for (Map<?, ?> params : all) {
			assertTrue(((String) params.get("nonce_str")).matches("[a-z0-9]{32}"));
			// Every builder must sign the same fields in the same order, channel_id, game_id,
			// nonce_str and timestamp, with the key last; the user fields are not signed.
			assertEquals(md5("channel_id=7&game_id=12&nonce_str=" + params.get("nonce_str") + "&timestamp="
					+ params.get("timestamp") + "&key=K"), params.get("sign"));
			boolean user = all.indexOf(params) < 2;
			assertEquals(user ? "u9" : null, params.get("user_id"));
			assertEquals(user ? "t9" : null, params.get("token"));
			// Seven entries with user fields and five without; the empty token in the third map is
			// left out like the null user id.
			assertEquals(user ? 7 : 5, params.size());
		}
	}

	@Test
	public void unconfiguredPluginsStayInert() {
		initAggregator();
		assertNull(PluginFactory.getInstance().initPlugin(4));
		assertNull(PluginFactory.getInstance().initPlugin(6));
		assertFalse(YFShare.getInstance().isSupport("share"));
		assertFalse(YFDownload.getInstance().isSupport("download"));
		// These calls must not throw; the log lines and the absence of a started activity show
		// that they did nothing.
		YFShare.getInstance().share(new ShareParams());
		YFDownload.getInstance().download("https://localhost:18443/download/update.apk", true, false);
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YFSDK")) {
			logged.add(item.msg);
		}
		assertTrue(logged.contains("The share plugin is not inited or inited failed."));
		assertTrue(logged.contains("The download plugin is not inited or inited failed."));
		assertNull(shadowOf(activity).peekNextStartedActivity());
	}

	@Test
	public void refusedAndUnreachableServerAnswers() throws Exception {
		initAggregator();
		Token refused = ClientInfo.verifyToken("{\"channel_user_id\":\"1\",\"token\":\"bad\"}");
		assertFalse(refused.isSuc());
		assertEquals("登录已失效，请重新登录", refused.getMsg());
		// Stopping the server turns the next calls into connection failures; the finally block
		// restarts it so later tests in the class can connect.
		server.stop();
		try {
			assertFalse(ClientInfo.verifyToken("{}").isSuc());
			SdkHelper.getInstance().initialize();
			assertEquals("连接服务器失败，请检查网络设置", text(newestShowing(MessageDialog.class), "yfjh_msg_dialog_text"));
			assertTrue(loadingEnded());
		} finally {
			server.start();
		}
	}
}
