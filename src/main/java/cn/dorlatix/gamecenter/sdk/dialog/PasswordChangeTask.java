/*
 * Background job for the password change: it sends the user id and both password entries as a JSON
 * body to the configured change-password URL, with signed parameters built from channel, game id,
 * client key, user id and token, and posts the reply string to the dialog's handler.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Message;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import java.util.Map;

import org.json.JSONObject;

final class PasswordChangeTask implements Runnable{

	private UserCenterDialog3 dialog;
	private final String confirmPassword;
	private final String password;
	PasswordChangeTask(UserCenterDialog3 dialog, String password, String confirmPassword) {
		this.dialog = dialog;
		this.password = password;
		this.confirmPassword = confirmPassword;
	}

	@Override
	public void run() {
		try {
			AppInfo appInfo = YFGameSDK.getInstance().getAppInfo();
			SdkConfig sdkConfig = SdkConfig.getInstance();
			JSONObject json = new JSONObject();
			UserAccount account = UserAccount.getInstance();
			json.put("id", account.usrId);
			json.put("passw", password);
			json.put("repeat_passw", confirmPassword);
			String body = json.toString();
			
			String url = sdkConfig.getChangePasswordUrl();
			
			String channel = SdkUtils.getChannelId(dialog.activity);
			Map<String, String> params = PayResult.buildSignedParams(channel, appInfo.getGameId(), appInfo
					.getClientKey(), account.usrId, account.token);
			String response = PayResult.httpPost(url, params, body);
			Message msg = new Message();
			msg.obj = response;
			// dialog.handler is set in onCreate, before the submit button that starts this task is
			// wired, so it is present here; the message leaves what at 0 and carries only the
			// reply string.
			dialog.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
