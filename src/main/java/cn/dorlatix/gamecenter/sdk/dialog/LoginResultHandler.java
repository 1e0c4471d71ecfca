/*
 * Handles a login reply posted as a JSON string. On errorCode 0 it closes the login dialog, stores
 * the account, then routes by two flags: bound phone and certified goes straight to loginSuccess
 * and the float button, bound but uncertified opens real-name verification, and unbound opens
 * phone binding, after which report timers are scheduled. Any other code toasts the server
 * message, and a parse failure toasts a network error.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.dorlatix.gamecenter.sdk.FloatButton;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import org.json.JSONObject;

final class LoginResultHandler extends Handler {
	private BaseDialog dialog;

	LoginResultHandler(BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		LoadingDialog.dismissLoading();
		try {
			JSONObject json = new JSONObject((String) msg.obj);
			if(json.getInt("errorCode") == 0) {
				dialog.dismiss();

				JSONObject body = json.getJSONObject("data");
				// 游客登录
				if(msg.what == 3) {
					UserAccount account = UserAccount.getInstance();
					Activity context = dialog.activity;
					String quickUsername = body.getString("user_login");
					if(!TextUtils.isEmpty(quickUsername)) {
						account.quickUsername = quickUsername;
						SharedPreferences sp = context.getSharedPreferences("dkhjfksdhfkjdshlfjhsdhflsdjhfkjfsdhjkhf", Activity.MODE_MULTI_PROCESS);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("quickUsername", quickUsername);
						editor.apply();
					}
				}
				UserAccount.getInstance().saveAccount(dialog.activity, body.getString("user_login"), body.getString("id"), body.getString("token"));
				
				// A certified account clears the pending real-name reminder before the routing
				// below.
				if (body.getBoolean("certification_flag")) {
					SdkConfig.getInstance().setRealNameReminderDue(false);
				}
				// For example, phone_flag true with certification_flag false opens RealNameDialog2
				// and passes force_certification and the login listener through to it.
				if (body.getBoolean("phone_flag")) {
					if (body.getBoolean("certification_flag")) {
						// 已实名认证，直接登录成功
						dialog.loginListener.loginSuccess(body.getString("id"), body.getString("token"));
						FloatButton.getInstance(dialog.activity).isDialogShow = false;
						FloatButton.getInstance(dialog.activity).show();
					} else {
						// 进入实名认证页面
						new RealNameDialog2(dialog.activity, body.getBoolean("force_certification"), body.getString("id"), body.getString("token"), dialog.loginListener).show();
					}
				} else {
					// 进入手机绑定页面
					BindPhoneDialog2 bindPhoneDialog = new BindPhoneDialog2(dialog.activity, body.getString("id"), body.getString("token"), body.getBoolean("certification_flag"), body.getBoolean("force_certification"), dialog.loginListener);
					bindPhoneDialog.show();
				}
				SdkUtils.scheduleReportTimers(dialog.activity);
			} else {
				dialog.showToast(json.getString("msg"), 2000);
			}
		} catch (Exception e) {
			dialog.showToast("连接服务器失败，请检查网络", 2000);
			e.printStackTrace();
		}
	}
	
	
}
