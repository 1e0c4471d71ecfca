/*
 * Runs the SDK's login dialogs against the test server: the agreement pages, password, phone code,
 * guest and automatic login, password reset, phone binding and real-name entry, plus
 * LoginResultHandler's routing. @Before sets up the game centre for each test. Results reach the
 * shared recorder, which appends to calls ("success:<id>" or "failure"), so each test checks how
 * many callbacks arrived and with which id. set rewrites the already loaded config through
 * reflection, so a setting such as agreement_mode can change within one test. account registers
 * through the real register request and returns the server's live record, so writes to that map
 * change what the server answers. The reply helper feeds crafted JSON straight into a login page's
 * handler, so routing is tested without the network.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.widget.ListPopupWindow;

import cn.dorlatix.SdkTestBase;
import cn.dorlatix.gamecenter.sdk.FloatButton;
import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The agreement, the login pages, reset, binding and real name; LoginResultHandler's routing. */
public class LoginJobsTest extends SdkTestBase {
	/**
	 * Each test starts from a freshly initialised game centre.
	 */
	@Before
	public void init() {
		initGameCentre();
	}

	/** Overrides one game-centre setting after it was loaded. */
	private static void set(String key, String value) throws Exception {
		// props is private, so reflection reaches the loaded Properties. setProperty changes it in
		// place, and later reads see the new value without a reload.
		Field props = SdkConfig.class.getDeclaredField("props");
		props.setAccessible(true);
		((Properties) props.get(SdkConfig.getInstance())).setProperty(key, value);
	}

	private SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE. The SDK saves its account history, agreement flag and guest name
		// here.
		return activity.getSharedPreferences("dkhjfksdhfkjdshlfjhsdhflsdjhfkjfsdhjkhf", 0);
	}

	/** Registers login / abc12345 on the server and sets its phone and real name there ("" for none). */
	private Map<String, String> account(String login, String phone, String realName) throws Exception {
		// A null user id and token leave both out of the signed parameters, so this is an
		// anonymous request with channel 1 and game 1001.
		PayResult.httpPost(SdkConfig.getInstance().getRegisterUrl(), PayResult.buildSignedParams("1", "1001",
				"gc-client-key-1001", null, null), new JSONObject().put("user_login", login).put("passw", "abc12345").toString());
		// The map is the server's own record: after the reset test, account.get("passw") reads the
		// new password. The puts here therefore set the phone and real name the server reports.
		Map<String, String> account = server.account(login);
		account.put("phone", phone);
		account.put("real_name", realName);
		return account;
	}

	/**
	 * The helper shows a new login page, fills it and submits it without waiting. Callers wait for
	 * the result themselves.
	 */
	private LoginDialog passwordLogin(String login, String password) {
		LoginDialog page = new LoginDialog(activity, recorder);
		page.show();
		type(page, "fengche_login_account", login);
		type(page, "fengche_login_psw", password);
		click(page, "fengche_login_sub");
		return page;
	}

	/** Waits for the message dialog with this text. */
	private void toast(String text) {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing()
				&& text.equals(text(ShadowDialog.getLatestDialog(), "fengche_msg_dialog_text")));
	}

	/**
	 * The code is only typed after the sent-successfully message, because the server's lastCode
	 * for that phone exists only once the request has been made.
	 */
	private void sendCode(Dialog page, String phoneField, String phone, String button, String codeField) {
		type(page, phoneField, phone);
		click(page, button);
		toast("验证码发送成功，请注意查收");
		type(page, codeField, server.lastCode(phone));
	}

	/**
	 * Any LoadingDialog shown so far means a request was started. A false result proves validation
	 * stopped each empty-field case before any network call.
	 */
	private static boolean requested() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog);
	}

	@Test
	public void agreementLeadsToTheLoginPagesAndAgreementPagesReturn() {
		// After agreeing, each agreement page closed from a login page returns to that same page.
		// calls stays empty because no login completes.
		YFGameSDK.getInstance().login(activity, recorder);
		click(dialog(AgreementDialog.class), "fengche_login_agreement_agree");
		assertTrue(prefs().getBoolean("LoginAgreementShowed", false));
		// The link opens the second agreement page from the phone login page.
		click(dialog(MobileLoginDialog.class), "fengche_reg_agr_usr");
		click(dialog(AgreementDialog2.class), "fengche_sdk_agreement_close");
		click(dialog(MobileLoginDialog.class), "fengche_login_go_login");
		click(dialog(LoginDialog.class), "fengche_login_go_register");
		click(dialog(GuestLoginDialog.class), "fengche_reg_agr_usr");
		click(dialog(AgreementDialog2.class), "fengche_sdk_agreement_close");
		dialog(GuestLoginDialog.class);
		assertTrue(calls.isEmpty());
	}

	@Test
	public void agreementShowsAlwaysOnceOrNever() throws Exception {
		set("agreement_mode", "2");
		// Mode 2 shows the agreement once: after agreeing, the next login opens the phone page
		// directly.
		YFGameSDK.getInstance().login(activity, recorder);
		click(dialog(AgreementDialog.class), "fengche_login_agreement_agree");
		dialog(MobileLoginDialog.class).dismiss();
		YFGameSDK.getInstance().login(activity, recorder);
		dialog(MobileLoginDialog.class).dismiss();
		set("agreement_mode", "1");
		// Mode 1 shows the agreement again even though it was accepted. Disagreeing closes it and
		// reports one failure.
		YFGameSDK.getInstance().login(activity, recorder);
		AgreementDialog agreement = dialog(AgreementDialog.class);
		click(agreement, "fengche_login_agreement_disagree");
		assertFalse(agreement.isShowing());
		assertEquals(Arrays.asList("failure"), calls);
		set("agreement_mode", "0");
		// Mode 0 skips the agreement even with the accepted flag reset to false.
		prefs().edit().putBoolean("LoginAgreementShowed", false).commit();
		YFGameSDK.getInstance().login(activity, recorder);
		dialog(MobileLoginDialog.class);
	}

	@Test
	public void passwordLoginAndTheSavedAccountPopup() throws Exception {
		// The account has a phone and a real name, so login ends at once with one success for its
		// server id and no bind or real-name page.
		Map<String, String> account = account("g3user01", "13800000003", "张三");
		LoginDialog page = passwordLogin("g3user01", "abc12345");
		waitFor(() -> !calls.isEmpty());
		assertEquals(Arrays.asList("success:" + account.get("id")), calls);
		assertFalse(page.isShowing());
		assertEquals(account.get("token"), UserAccount.getInstance().getToken(activity));
		// A new login page is pre-filled with the last account. After clearing the field, the
		// history button opens a list popup whose first item restores the name and closes the
		// popup.
		LoginDialog next = new LoginDialog(activity, recorder);
		next.show();
		assertEquals("g3user01", text(next, "fengche_login_account"));
		type(next, "fengche_login_account", "");
		click(next, "fengche_sdk_login_his_btn");
		ListPopupWindow popup = shadowOf(activity.getApplication()).getLatestListPopupWindow();
		assertTrue(popup.performItemClick(0));
		assertEquals("g3user01", text(next, "fengche_login_account"));
		assertFalse(popup.isShowing());
	}

	@Test
	public void registrationMakesTheAccountAndAsksForAPhone() {
		// Registering goes from the login page to the register page. The new account has no phone,
		// so the bind page follows, while the server already holds the password and the user id is
		// saved.
		LoginDialog page = new LoginDialog(activity, recorder);
		page.show();
		click(page, "fengche_login_go_register");
		GuestLoginDialog register = dialog(GuestLoginDialog.class);
		type(register, "fengche_reg_account", "g4user01");
		type(register, "fengche_reg_psw", "abc12345");
		click(register, "fengche_reg_sub");
		dialog(BindPhoneDialog2.class);
		assertEquals("abc12345", server.account("g4user01").get("passw"));
		assertEquals(server.account("g4user01").get("id"), UserAccount.getInstance().getUsrId(activity));
	}

	@Test
	public void phoneLoginWithTheSmsCode() {
		// A phone login creates an account without a real name, so the real-name page appears. The
		// phone number becomes the username, and closing that page reports success.
		YFGameSDK.getInstance().login(activity, recorder);
		click(dialog(AgreementDialog.class), "fengche_login_agreement_agree");
		MobileLoginDialog page = dialog(MobileLoginDialog.class);
		sendCode(page, "fengche_login_phone_number", "13900000005", "fengche_login_mobile_sms_btn", "fengche_login_phone_sms");
		click(page, "fengche_login_mobile_sub");
		RealNameDialog2 realName = dialog(RealNameDialog2.class);
		assertEquals("13900000005", UserAccount.getInstance().getUsername(activity));
		click(realName, "fengche_sdk_real_name_close");
		assertEquals(Arrays.asList("success:" + server.account("13900000005").get("id")), calls);
	}

	@Test
	public void quickLoginFromBothPagesKeepsTheGuestAccount() {
		// Quick login creates a guest whose name starts with yk and stores it as quickUsername. It
		// saves the guest's token, and the bind page follows.
		LoginDialog page = new LoginDialog(activity, recorder);
		page.show();
		click(page, "fengche_login_quick");
		dialog(BindPhoneDialog2.class).dismiss();
		String guest = prefs().getString("quickUsername", null);
		assertTrue(guest.startsWith("yk"));
		assertEquals(server.account(guest).get("token"), UserAccount.getInstance().getToken(activity));
		// After clearing the session, quick login from the phone page logs in as the same stored
		// guest instead of making a new one.
		UserAccount.getInstance().clearAccount(activity);
		MobileLoginDialog mobile = new MobileLoginDialog(activity, recorder);
		mobile.show();
		click(mobile, "fengche_login_mobile_quick");
		dialog(BindPhoneDialog2.class);
		assertEquals(guest, UserAccount.getInstance().getUsername(activity));
	}

	@Test
	public void autoLoginWithTheSavedSessionAndSwitchAccount() throws Exception {
		// With a saved session and agreement mode 0, login opens the automatic login page showing
		// the username. That page completes on its own, and the server's newest report carries the
		// user id.
		Map<String, String> account = account("g7user01", "13800000007", "李四");
		UserAccount.getInstance().saveAccount(activity, "g7user01", account.get("id"), account.get("token"));
		set("agreement_mode", "0");
		YFGameSDK.getInstance().login(activity, recorder);
		AutoLoginDialog auto = dialog(AutoLoginDialog.class);
		assertEquals("g7user01", text(auto, "fengche_auto_login_usr"));
		waitFor(() -> !calls.isEmpty());
		assertEquals(Arrays.asList("success:" + account.get("id")), calls);
		assertEquals(account.get("id"), server.reports().get(server.reports().size() - 1).get("user_id"));
		YFGameSDK.getInstance().login(activity, recorder);
		auto = dialog(AutoLoginDialog.class);
		// Switching account cancels the automatic login timer, opens the phone page and clears the
		// stored token.
		click(auto, "fengche_auto_login_switch");
		assertNull(auto.timer);
		dialog(MobileLoginDialog.class).dismiss();
		assertNull(UserAccount.getInstance().getToken(activity));
		// A saved session whose token the server rejects ends in the failure message and the phone
		// page. The token is cleared and no further callback is made.
		UserAccount.getInstance().saveAccount(activity, "g7user01", account.get("id"), "expired");
		YFGameSDK.getInstance().login(activity, recorder);
		toast("登录失败，请重新登录！");
		newestShowing(MobileLoginDialog.class);
		assertNull(UserAccount.getInstance().getToken(activity));
		assertEquals(1, calls.size());
	}

	@Test
	public void passwordResetByPhoneThenLoginWithTheNewPassword() throws Exception {
		// Password reset goes from the login page to QqServiceDialog. A code sent to the bound
		// phone leads to the list of accounts on that phone, then to the new-password page.
		Map<String, String> account = account("g8user01", "13800000008", "王五");
		LoginDialog page = new LoginDialog(activity, recorder);
		page.show();
		click(page, "fengche_login_go_rest_psw");
		QqServiceDialog reset = dialog(QqServiceDialog.class);
		sendCode(reset, "fengche_rest_psw_phone", "13800000008", "fengche_rest_psw_get_ver", "fengche_rest_psw_ver");
		click(reset, "fengche_rest_psw_sub");
		AccountListDialog list = dialog(AccountListDialog.class);
		assertEquals("以下账号绑定了13800000008的手机", text(list, "fengche_account_list_phone_title"));
		click(list, "fengche_account_list_sub");
		NewPasswordDialog newPassword = dialog(NewPasswordDialog.class);
		type(newPassword, "fengche_new_psw_new", "xyz67890");
		type(newPassword, "fengche_new_psw_confirm", "xyz67890");
		click(newPassword, "fengche_new_psw_sub");
		toast("重置成功");
		// The server record now holds the new password, and a login with it succeeds on the login
		// page left showing.
		assertEquals("xyz67890", account.get("passw"));
		page = newestShowing(LoginDialog.class);
		type(page, "fengche_login_account", "g8user01");
		type(page, "fengche_login_psw", "xyz67890");
		click(page, "fengche_login_sub");
		waitFor(() -> !calls.isEmpty());
		assertEquals(Arrays.asList("success:" + account.get("id")), calls);
	}

	@Test
	public void phoneBindingAfterLogin() throws Exception {
		// An empty phone makes the server report the account unbound, so login opens the bind
		// page. The single success arrives only after binding, and the server then holds the bound
		// phone.
		Map<String, String> account = account("g9user01", "", "赵六");
		passwordLogin("g9user01", "abc12345");
		BindPhoneDialog2 bind = dialog(BindPhoneDialog2.class);
		sendCode(bind, "fengche_bind_phone_number", "13800000009", "fengche_bind_psw_get_ver", "fengche_bind_phone_sms");
		click(bind, "fengche_bind_phone_sub");
		waitFor(() -> !calls.isEmpty());
		assertEquals(Arrays.asList("success:" + account.get("id")), calls);
		assertEquals("13800000009", account.get("phone"));
		assertFalse(bind.isShowing());
	}

	/**
	 * Fills a Chinese name and an 18-digit ID number in the accepted form, then submits.
	 */
	private void submitRealName(Dialog page) {
		type(page, "fengche_real_name_name", "孙七");
		type(page, "fengche_real_name_no", "110101199003074514");
		click(page, "fengche_real_name_sub");
	}

	@Test
	public void realNameAtLoginAndThePeriodicReminder() throws Exception {
		// The account has no real name, and the reminder period is set to one second so the
		// periodic reminder comes during the test.
		Map<String, String> account = account("g10user01", "13800000010", "");
		set("real_name_period_seconds", "1");
		try {
			passwordLogin("g10user01", "abc12345");
			RealNameDialog2 atLogin = dialog(RealNameDialog2.class);
			click(atLogin, "fengche_sdk_real_name_close");
			assertEquals(Arrays.asList("success:" + account.get("id")), calls);
			// Closing the real-name page at login still reports success. The reminder then reopens
			// the page, and submitting it saves the name, clears the due flag and adds no
			// callback.
			RealNameDialog2 reminder = dialog(RealNameDialog2.class);
			submitRealName(reminder);
			waitFor(() -> !reminder.isShowing());
			assertEquals("孙七", account.get("real_name"));
			assertFalse(SdkConfig.getInstance().isRealNameReminderDue());
			assertEquals(1, calls.size());
			// a submit at login (the game's login hides the float button) brings the float button back
			account.put("real_name", "");
			// The game's login hides the float button. Submitting the real name on that path
			// reports the second success and attaches the float button again.
			YFGameSDK.getInstance().login(activity, recorder);
			click(dialog(AgreementDialog.class), "fengche_login_agreement_agree");
			submitRealName(dialog(RealNameDialog2.class));
			waitFor(() -> calls.size() == 2);
			assertTrue(FloatButton.getInstance(activity).isAttachedToWindow());
		} finally {
			// dialog_timer is a private static field, read with a null target. It is cancelled if
			// present so the one-second reminder does not keep firing into later tests.
			Field timer = SdkUtils.class.getDeclaredField("dialog_timer");
			timer.setAccessible(true);
			if (timer.get(null) != null) {
				((Timer) timer.get(null)).cancel();
			}
		}
	}

	/** A login reply for LoginResultHandler, given to a new login page. */
	private void reply(int what, String json) {
		// handleMessage is called directly on the test thread with msg.what choosing the route, so
		// no request is made.
		LoginDialog page = new LoginDialog(activity, recorder);
		page.show();
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = json;
		page.handler.handleMessage(msg);
	}

	/**
	 * Builds a successful reply for user id 7 with the phone, certification and
	 * forced-certification flags, as JSON booleans.
	 */
	private static String login(boolean phone, boolean certified, boolean forced) {
		return "{\"errorCode\":0,\"msg\":\"ok\",\"data\":{\"id\":\"7\",\"user_login\":\"r7\",\"token\":\"t7\",\"phone_flag\":"
				+ phone + ",\"certification_flag\":" + certified + ",\"force_certification\":" + forced + "}}";
	}

	/**
	 * The close button's visibility on the real-name page shows whether certification is forced.
	 */
	private int closeVisibility() {
		return view(dialog(RealNameDialog2.class), "fengche_sdk_real_name_close").getVisibility();
	}

	@Test
	public void loginRepliesRouteByPhoneAndCertificationFlags() {
		// Phone bound and certified: one success right away, token t7 stored, and no reminder due.
		reply(0, login(true, true, false));
		assertEquals(Arrays.asList("success:7"), calls);
		assertEquals("t7", UserAccount.getInstance().getToken(activity));
		assertFalse(SdkConfig.getInstance().isRealNameReminderDue());
		// Without certification the real-name page opens. Its close button is GONE when forced and
		// VISIBLE otherwise.
		reply(0, login(true, false, true));
		assertEquals(View.GONE, closeVisibility());
		reply(0, login(true, false, false));
		assertEquals(View.VISIBLE, closeVisibility());
		// what=2 without a phone opens the bind page. Closing it on a certified account reports
		// the second success.
		reply(2, login(false, true, false));
		click(dialog(BindPhoneDialog2.class), "fengche_bind_phone_close");
		assertEquals(Arrays.asList("success:7", "success:7"), calls);
		// what=3 with no phone and forced certification opens the bind page, then the real-name
		// page with no close button. It also stores user_login r7 as the guest name.
		reply(3, login(false, false, true));
		click(dialog(BindPhoneDialog2.class), "fengche_bind_phone_close");
		assertEquals(View.GONE, closeVisibility());
		assertEquals("r7", prefs().getString("quickUsername", null));
		// A non-zero errorCode shows the server's msg text and returns to the login page.
		reply(0, "{\"errorCode\":1002,\"msg\":\"登录已失效，请重新登录\",\"data\":{}}");
		toast("登录已失效，请重新登录");
		assertTrue(newestShowing(LoginDialog.class).isShowing());
		// A null reply gives the connection failure message. No success is added by either error,
		// so calls keeps its two entries.
		reply(0, null);
		toast("连接服务器失败，请检查网络");
		assertEquals(2, calls.size());
	}

	@Test
	public void passwordPagesRefuseEmptyFieldsAndShowServerErrors() throws Exception {
		// The account exists but has neither phone nor real name. Each empty field is refused with
		// its own message before any request.
		account("e1user01", "", "");
		passwordLogin("", "abc12345");
		toast("账号不能为空");
		passwordLogin("e1user01", "");
		toast("密码不能为空");
		GuestLoginDialog register = new GuestLoginDialog(activity, recorder);
		register.show();
		type(register, "fengche_reg_account", "e1user01");
		click(register, "fengche_reg_sub");
		toast("密码不能为空");
		NewPasswordDialog newPassword = new NewPasswordDialog(activity, new JSONObject(), recorder);
		newPassword.show();
		click(newPassword, "fengche_new_psw_sub");
		toast("新密码不能为空");
		assertFalse(requested());
		type(register, "fengche_reg_psw", "abc12345");
		click(register, "fengche_reg_sub");
		// Registering a name the server already has shows the server's error, and a wrong password
		// shows the login error.
		toast("账号已存在");
		passwordLogin("e1user01", "abc99999");
		toast("账号或密码错误");
		// With the server stopped, login shows the connection failure message. The finally block
		// restarts the server for the next steps.
		server.stop();
		try {
			passwordLogin("e1user01", "abc12345");
			toast("连接服务器失败，请检查网络");
		} finally {
			server.start();
		}
		// Once the server is back, the same login succeeds and goes on to the bind page, since the
		// account has no phone.
		passwordLogin("e1user01", "abc12345");
		dialog(BindPhoneDialog2.class);
	}

	@Test
	public void codePagesRefuseEmptyFieldsAndShowServerErrors() throws Exception {
		// An empty phone and then an empty code are refused locally, and no request has been made.
		MobileLoginDialog mobile = new MobileLoginDialog(activity, recorder);
		mobile.show();
		click(mobile, "fengche_login_mobile_sub");
		toast("手机号不能为空");
		type(mobile, "fengche_login_phone_number", "13900000020");
		click(mobile, "fengche_login_mobile_sub");
		toast("验证码不能为空");
		assertFalse(requested());
		// The code 000000 is sent to the server, which answers with the wrong-code error.
		type(mobile, "fengche_login_phone_sms", "000000");
		click(mobile, "fengche_login_mobile_sub");
		toast("验证码错误");
		QqServiceDialog reset = new QqServiceDialog(activity, recorder);
		reset.show();
		sendCode(reset, "fengche_rest_psw_phone", "13900000021", "fengche_rest_psw_get_ver", "fengche_rest_psw_ver");
		click(reset, "fengche_rest_psw_sub");
		toast("该手机号未绑定账号");
		// Latin letters are refused locally as a name. A valid submit with a token the server
		// rejects gives the expired-login message.
		RealNameDialog2 realName = new RealNameDialog2(activity, false, "1", "bad-token", recorder);
		realName.show();
		type(realName, "fengche_real_name_name", "Tom");
		click(realName, "fengche_real_name_sub");
		toast("姓名只能输入中文");
		submitRealName(realName);
		toast("登录已失效，请重新登录");
		// With the server stopped, asking the bind page for a code shows the connection failure
		// message.
		BindPhoneDialog2 bind = new BindPhoneDialog2(activity, "1", "bad-token", true, false, recorder);
		bind.show();
		type(bind, "fengche_bind_phone_number", "13900000022");
		server.stop();
		try {
			click(bind, "fengche_bind_psw_get_ver");
			toast("连接服务器失败，请检查网络");
		} finally {
			server.start();
		}
		// None of these pages completed a login, so the recorder saw no callback.
		assertTrue(calls.isEmpty());
	}
}
