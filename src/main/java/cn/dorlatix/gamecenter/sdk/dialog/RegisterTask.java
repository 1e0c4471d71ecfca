/*
 * Posts a new account's name and password, together with device and channel details, to the
 * register URL. The query is signed with the game's client key, and the reply goes to the dialog's
 * handler as a message tagged what = 1.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Message;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import org.json.JSONObject;

/**
 * Registration request for GuestLoginDialog, run on a worker thread, with the same body as a
 * password login. Exceptions are only printed and no message is sent.
 */
final class RegisterTask implements Runnable {
	private GuestLoginDialog dialog;
	private final String account;
	private final String password;

	RegisterTask(GuestLoginDialog dialog, String account, String password) {
		this.dialog = dialog;
		this.account = account;
		this.password = password;
	}

	@Override
	public final void run() {
		try {
			AppInfo appInfo = YFGameSDK.getInstance().getAppInfo();
			SdkConfig config = SdkConfig.getInstance();
			JSONObject json = new JSONObject();
			json.put("user_login", account);
			json.put("passw", password);
			json.put("sdk_version", config.getSdkVersion());
			json.put("source_id", SdkUtils.getChannelId(dialog.activity));
			json.put("source_game", appInfo.getGameId());
			json.put("device_no", SdkUtils.getDeviceId(dialog.activity));
			json.put("os_type", config.getOsType());
			json.put("os_version", SdkUtils.getSystemVersion());
			json.put("phone_model", SdkUtils.getPhoneModel());
			// The body is sent as a JSON string, while the channel, the game and the signature
			// travel in the separate parameter map.
			String result = PayResult.httpPost(config.getRegisterUrl(), PayResult.buildSignedParams(
					SdkUtils.getChannelId(dialog.activity), appInfo.getGameId(), appInfo.getClientKey(), null, null), json.toString());
			Message msg = new Message();
			// what = 1 marks a registration for LoginResultHandler.
			msg.what = 1;
			msg.obj = result;
			// Posting through the dialog's handler moves the processing of the reply off this
			// worker and onto that handler's looper.
			dialog.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
