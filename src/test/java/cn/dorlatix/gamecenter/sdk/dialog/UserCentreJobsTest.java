/*
 * Drives the game-centre screens that a logged-in player opens from the float button. Each test
 * first logs in a distinct phone number, so that number also finds the test's account on the
 * server. Each test then checks both what the screens show and what the test server recorded. The
 * private helpers work as a chain: menu taps the float icon and then a menu entry; home waits on
 * the newest user-centre dialog until its account info is filled; code requests an SMS code and
 * types it; toast reads the newest message dialog. Opening the user centre detaches the float
 * button, so several tests wait for it to come back after a dialog closes.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import cn.dorlatix.SdkTestBase;
import cn.dorlatix.gamecenter.sdk.FloatButton;
import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.RoleData;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

/** The game-centre jobs a logged-in player reaches from the float menu. */
public class UserCentreJobsTest extends SdkTestBase {
	/** Taps the float button, then one entry of its menu: gifts, notice, service or user_center. */
	private void menu(String entry) {
		// The icon is clicked before the entry, the same order a player uses to open the menu.
		FloatButton button = FloatButton.getInstance(activity);
		button.findViewById(id("fengche_float_btn_icon_icon")).performClick();
		// The id name is built from the entry, so "gifts" looks up fengche_float_gifts_btn. A
		// misspelt entry makes getIdentifier return 0, no view is found, and the click throws.
		button.findViewById(id("fengche_float_" + entry + "_btn")).performClick();
	}

	private int id(String name) {
		// Looks up an id resource by its name in the app's own package; getIdentifier returns 0
		// when no such id exists.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	/** The user centre home, once it shows the account info. */
	private UserCenterDialog2 home() {
		// The dialog's userInfo field can still be null when the dialog first shows, so the helper
		// polls until it is filled before any text is read.
		UserCenterDialog2 home = newestShowing(UserCenterDialog2.class);
		waitFor(() -> home.userInfo != null);
		return home;
	}

	/** Asks the dialog for an SMS code to this phone and types the code the server sent. */
	private void code(Dialog dialog, String phone) {
		// The SMS button answers with a message dialog, which is awaited before typing.
		// server.lastCode returns the code issued to this phone, so the phone passed must be the
		// one the dialog sends to.
		click(dialog, "fengche_sdk_user_center_auth_sms_btn");
		dialog(MessageDialog.class);
		type(dialog, "fengche_sdk_user_center_auth_sms", server.lastCode(phone));
	}

	private String toast() {
		// The SDK shows its toasts in a message dialog; tests call this right after the action
		// that raises one.
		return text(dialog(MessageDialog.class), "fengche_msg_dialog_text");
	}

	@Test
	public void roleUploadReachesTheServer() {
		logIn("13900000013");
		RoleData role = new RoleData();
		role.setRoleName("hero13");
		YFGameSDK.getInstance().uploadRole(activity, role);
		// The role is matched by name because the server's role list can hold other uploads; the
		// wait ends once hero13 has arrived.
		waitFor(() -> server.roles().stream().anyMatch(r -> "hero13".equals(r.get("role_name"))));
		// The last recorded role is taken as this upload's request.
		Map<String, String> sent = server.roles().get(server.roles().size() - 1);
		// This layer posts to /gc/role, and player_id must be the server id of the account that
		// logged in.
		assertEquals("/gc/role", sent.get("path"));
		assertEquals(server.account("13900000013").get("id"), sent.get("player_id"));
	}

	@Test
	public void giftIsClaimedAndItsCodeCopied() {
		logIn("13900000015");
		menu("gifts");
		GiftsDialog gifts = dialog(GiftsDialog.class);
		ListView list = (ListView) view(gifts, "fengche_sdk_gifts_list_view");
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		// The list is expected to hold four gifts from the test server.
		assertEquals(4, list.getAdapter().getCount());
		// performItemClick with a null view, position 0 and id 0 runs the list's item-click
		// listener for the first gift.
		list.performItemClick(null, 0, 0);
		waitFor(() -> view(gifts, "fengche_gift_details").getVisibility() == View.VISIBLE);
		String code = text(gifts, "fengche_sdk_gift_details_code_content");
		assertTrue(code.startsWith("NEW"));
		// Receiving a gift copies its code to the clipboard and closes the gifts dialog. The float
		// button comes back afterwards, so that step is polled.
		click(gifts, "fengche_shape_gift_details_receive_btn");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertFalse(gifts.isShowing());
		waitFor(() -> FloatButton.getInstance(activity).isAttachedToWindow());
	}

	@Test
	public void helpPageShowsAndOpensTheServiceQq() {
		logIn("13900000016");
		menu("service");
		HelpDialog help = dialog(HelpDialog.class);
		assertEquals("800000001", text(help, "fengche_help_qq_title"));
		assertEquals(View.GONE, view(help, "fengche_help_agree_btn").getVisibility());
		// checkActivities(true) makes startActivity throw when no activity resolves the intent, as
		// on a device. The web and chat links therefore end in their failure toasts.
		shadowOf(activity.getApplication()).checkActivities(true);
		click(help, "fengche_help_web");
		assertEquals("打开官方网站失败,请先安装浏览器", toast());
		click(help, "fengche_help_qq_title");
		assertEquals("请先安装手机QQ客户端", toast());
		// A chat activity is registered with a VIEW filter for the mqqwpa scheme in the default
		// category, which is what an implicit view intent resolves against. After this, the same
		// click starts that activity instead of raising a toast.
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		ComponentName chat = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Chat");
		packages.addActivityIfNotPresent(chat);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("mqqwpa");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		packages.addIntentFilterForActivity(chat, filter);
		click(help, "fengche_help_qq_title");
		// The started intent carries the service number as its uin query parameter.
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("uin=800000001&"));
		click(help, "fengche_sdk_help_close");
		assertFalse(help.isShowing());
	}

	@Test
	public void noticesListAndDetail() {
		logIn("13900000017");
		menu("notice");
		NoticeDialog notices = dialog(NoticeDialog.class);
		ListView list = (ListView) view(notices, "fengche_sdk_notice_title_list_view");
		waitFor(() -> list.getAdapter() != null);
		// Two notices are expected. Clicking position 1 opens the second notice's detail and hides
		// the list.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("维护公告", text(notices, "fengche_notice_title"));
		assertEquals("2024-01-08", text(notices, "fengche_notice_time"));
		WebView content = (WebView) view(notices, "fengche_notice_content");
		// The notice body is loaded as HTML through loadDataWithBaseURL, and the shadow keeps the
		// data of its last call.
		assertEquals("<p>每周一凌晨维护一小时，维护后充值返利10%。</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);
		click(notices, "fengche_notice_back_btn");
		// Back restores the list; the check polls because the list may show only after the click
		// returns.
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		click(notices, "fengche_notice_close_btn");
		assertFalse(notices.isShowing());
	}

	@Test
	public void userCentreShowsTheAccount() {
		logIn("13900000018");
		menu("user_center");
		UserCenterDialog2 home = home();
		assertEquals("13900000018", text(home, "fengche_sdk_user_center_account"));
		assertEquals("13900000018", text(home, "fengche_sdk_user_center_nickname"));
		// The bound phone is masked to its first three and last four digits, so 13900000018 shows
		// as 139****0018.
		assertEquals("139****0018", text(home, "fengche_sdk_user_center_home_binding"));
		assertEquals("根据国家法律法规请进行实名认证", text(home, "fengche_sdk_user_center_home_realname"));
		// While the centre shows, the float button is detached; closing the centre re-attaches it
		// afterwards.
		assertFalse(FloatButton.getInstance(activity).isAttachedToWindow());
		click(home, "fengche_user_center_home_close_btn");
		assertFalse(home.isShowing());
		waitFor(() -> FloatButton.getInstance(activity).isAttachedToWindow());
	}

	@Test
	public void nicknameChange() {
		logIn("13900000019");
		menu("user_center");
		click(home(), "fengche_sdk_user_center_nickname_change");
		NicknameDialog nickname = dialog(NicknameDialog.class);
		type(nickname, "fengche_sdk_user_center_nickname_change_et", "新名字");
		click(nickname, "fengche_shape_user_center_nickname_save");
		assertEquals("修改成功", toast());
		// home() again takes the newest showing centre and waits for its account info before the
		// name is read. The server record must hold the new name too.
		assertEquals("新名字", text(home(), "fengche_sdk_user_center_nickname"));
		assertEquals("新名字", server.account("13900000019").get("nick_name"));
	}

	@Test
	public void realNameFromTheUserCentre() {
		logIn("13900000020");
		menu("user_center");
		click(home(), "fengche_sdk_user_center_home_realname_layout");
		RealNameDialog realName = dialog(RealNameDialog.class);
		type(realName, "fengche_sdk_user_center_realname_name", "张三");
		type(realName, "fengche_sdk_user_center_realname_no", "11010119900307123X");
		click(realName, "fengche_shape_user_center_auth_sub");
		assertEquals("认证成功", toast());
		// On success the real-name line shows the entered name instead of the prompt, the server
		// stores the id number, and SdkConfig no longer has a reminder due.
		assertEquals("张三", text(home(), "fengche_sdk_user_center_home_realname"));
		assertEquals("11010119900307123X", server.account("13900000020").get("idcard"));
		assertFalse(SdkConfig.getInstance().isRealNameReminderDue());
	}

	@Test
	public void boundPhoneIsVerifiedThenChanged() {
		logIn("13900000021");
		menu("user_center");
		click(home(), "fengche_sdk_user_center_home_phone_layout");
		UserCenterDialog verify = dialog(UserCenterDialog.class);
		// Verification goes to the currently bound number, which is shown masked.
		assertEquals("139****0021", text(verify, "fengche_sdk_user_center_auth_phone"));
		code(verify, "13900000021");
		click(verify, "fengche_shape_user_center_auth_sub");
		assertEquals("验证成功", toast());
		// The bind dialog opens after verification succeeds, so it is taken as the newest showing
		// one. The new number then gets its own SMS code.
		BindPhoneDialog bind = newestShowing(BindPhoneDialog.class);
		type(bind, "fengche_sdk_user_center_binding_phone", "13800000021");
		code(bind, "13800000021");
		click(bind, "fengche_shape_user_center_auth_sub");
		assertEquals("绑定成功", toast());
		assertEquals("138****0021", text(home(), "fengche_sdk_user_center_home_binding"));
		// The server account is still looked up by its login number, while its phone field now
		// holds the new one.
		assertEquals("13800000021", server.account("13900000021").get("phone"));
	}

	@Test
	public void passwordChangeAfterVerifyingThePhone() {
		logIn("13900000022");
		menu("user_center");
		click(home(), "fengche_sdk_user_center_home_change_layout");
		UserCenterDialog verify = dialog(UserCenterDialog.class);
		code(verify, "13900000022");
		click(verify, "fengche_shape_user_center_auth_sub");
		// The change dialog opens after verification, and the password and its confirmation are
		// typed alike.
		UserCenterDialog3 change = newestShowing(UserCenterDialog3.class);
		type(change, "fengche_sdk_user_center_change_password", "abc12345");
		type(change, "fengche_sdk_user_center_change_confirm", "abc12345");
		click(change, "fengche_shape_user_center_auth_sub");
		assertEquals("修改成功", toast());
		// Waits for the centre to show its account info again before the server record is read.
		home();
		Map<String, String> account = server.account("13900000022");
		assertEquals("abc12345", account.get("passw"));
		// The token the SDK keeps must equal the one the server now holds for the account.
		assertEquals(account.get("token"), UserAccount.getInstance().getToken(activity));
	}

	@Test
	public void logoutAndHideFloatFromTheUserCentre() {
		logIn("13900000023");
		menu("user_center");
		UserCenterDialog2 home = home();
		click(home, "fengche_float_user_center_home_setting");
		// Hiding the float closes the centre.
		click(home, "fengche_float_user_center_home_hide_float");
		assertFalse(home.isShowing());
		// Idling the main looper runs any work still posted there before the next activity is
		// built.
		shadowOf(Looper.getMainLooper()).idle();
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		// A new activity gets a float button bound to it, while the old activity's button stays
		// detached.
		assertSame(next, FloatButton.getInstance(next).getContext());
		assertFalse(FloatButton.getInstance(activity).isAttachedToWindow());
		// The centre is opened directly, without the float menu.
		new UserCenterDialog2(activity).show();
		home = home();
		click(home, "fengche_float_user_center_home_setting");
		click(home, "fengche_float_user_center_home_logout");
		// Logout must be the last entry in calls, and the SDK's token must be cleared.
		assertEquals("logout", calls.get(calls.size() - 1));
		assertNull(UserAccount.getInstance().token);
		assertFalse(home.isShowing());
	}

	@Test
	public void hourlyReportSendsTheSession() throws Exception {
		logIn("13900000024");
		int before = server.reports().size();
		// The task's constructor is looked up by reflection, and setAccessible lets the test call
		// it whatever its access.
		Constructor<?> report = Class.forName("cn.dorlatix.gamecenter.sdk.util.ReportTask").getDeclaredConstructor(Activity.class);
		report.setAccessible(true);
		((Runnable) report.newInstance(activity)).run();
		// run() is called directly on the test thread, so the report count is read straight after
		// it with no wait. Exactly one new report must carry the account's token.
		List<Map<String, String>> reports = server.reports();
		assertEquals(before + 1, reports.size());
		assertEquals(server.account("13900000024").get("token"), reports.get(before).get("token"));
	}
}
