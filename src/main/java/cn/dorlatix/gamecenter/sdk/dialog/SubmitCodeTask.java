/*
 * Submits the phone number and SMS code for phone login off the UI thread and posts the raw reply
 * to the owner's handler with what set to 2. The JSON body carries the phone, the code and device
 * and SDK details. The signed parameters use only channel, game id and client key, with null user
 * id and token. Exceptions are only printed, and then no message reaches the handler.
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

final class SubmitCodeTask implements Runnable {
	private MobileLoginDialog owner;
	private final String phone;
	private final String code;

	SubmitCodeTask(MobileLoginDialog owner, String phone, String code) {
		this.owner = owner;
		this.phone = phone;
		this.code = code;
	}

	public final void run() {
		try {
			AppInfo appInfo = YFGameSDK.getInstance().getAppInfo();
			SdkConfig config = SdkConfig.getInstance();
			JSONObject json = new JSONObject();
			json.put("phone", phone);
			json.put("code", code);
			json.put("sdk_version", config.getSdkVersion());
			json.put("source_id", SdkUtils.getChannelId(owner.activity));
			json.put("source_game", appInfo.getGameId());
			json.put("device_no",
					SdkUtils.getDeviceId(owner.activity));
			json.put("os_type", config.getOsType());
			json.put("os_version", SdkUtils.getSystemVersion());
			json.put("phone_model", SdkUtils.getPhoneModel());
			String channelId = SdkUtils
					.getChannelId(owner.activity);
			HashMap params = PayResult.buildSignedParams(channelId,
					appInfo.getGameId(), appInfo.getClientKey(), null,
					null);
			String result = PayResult.httpPost(config.getPhoneLoginUrl(),
					params, json.toString());
			Message msg = new Message();
			// 2 marks this message as the login reply, unlike the 1 that PhoneLoginTask posts to
			// the countdown handler.
			msg.what = 2;
			msg.obj = result;
			owner.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
