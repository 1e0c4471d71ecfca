/*
 * Sends a password change for the logged-in user from a background thread and hands the raw server
 * reply to the owning dialog's handler. The JSON body carries the login name from the dialog's
 * userInfo, both password entries and device and SDK details. The user's id and token go into the
 * signed parameters instead. Any exception, including a missing userInfo key or a failed request,
 * is only printed, so no message is sent and the handler does not run for this call.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Message;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import java.util.HashMap;

import org.json.JSONObject;

final class ChangePasswordTask implements Runnable {
	private final String newPassword;
	private final String repeatPassword;
	private NewPasswordDialog owner;

	ChangePasswordTask(NewPasswordDialog owner, String newPassword,
			String repeatPassword) {
		this.owner = owner;
		this.newPassword = newPassword;
		this.repeatPassword = repeatPassword;
	}

	@Override
	public final void run() {
		try {
			AppInfo info = YFGameSDK.getInstance().getAppInfo();
			SdkConfig config = SdkConfig.getInstance();
			JSONObject json = new JSONObject();
			json.put("user_login", this.owner.userInfo.getString("user_login"));
			json.put("passw", this.newPassword);
			json.put("repeat_passw", this.repeatPassword);
			json.put("sdk_version", config.getSdkVersion());
			json.put("source_id", SdkUtils.getChannelId(this.owner.activity));
			json.put("source_game", info.getGameId());
			json.put("device_no", SdkUtils.getDeviceId(this.owner.activity));
			json.put("os_type", config.getOsType());
			json.put("os_version", SdkUtils.getSystemVersion());
			json.put("phone_model", SdkUtils.getPhoneModel());
			String channelId = SdkUtils.getChannelId(this.owner.activity);
			HashMap params = PayResult.buildSignedParams(channelId,
					info.getGameId(), info.getClientKey(),
					this.owner.userInfo.getString("id"),
					this.owner.userInfo.getString("token"));
			String result = PayResult.httpPost(config.getResetPasswordUrl(),
					params, json.toString());
			// The reply string travels in obj and what stays 0; NewPasswordHandler reads only obj.
			Message msg = new Message();
			msg.obj = result;
			this.owner.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
