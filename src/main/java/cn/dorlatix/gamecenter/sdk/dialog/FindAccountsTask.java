/*
 * Runs on its own thread: builds a JSON body from phone and code, posts it to the find-accounts
 * URL with signed parameters, and hands the raw reply string to dialog.handler as msg.obj.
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
 * Sends phone and code for a password reset and posts the reply, the accounts bound to the phone,
 * to the dialog's handler.
 */
final class FindAccountsTask implements Runnable {
	private QqServiceDialog dialog;
	private final String phone;
	private final String code;

	FindAccountsTask(QqServiceDialog dialog, String phone, String code) {
		this.dialog = dialog;
		this.phone = phone;
		this.code = code;
	}

	@Override
	public final void run() {
		try {
			AppInfo appInfo = YFGameSDK.getInstance().getAppInfo();
			JSONObject json = new JSONObject();
			json.put("phone", phone);
			json.put("code", code);
			// Signed with the channel id from the dialog's activity, the game id and the client
			// key; the last two arguments are null here.
			String result = PayResult.httpPost(SdkConfig.getInstance().getFindAccountsUrl(), PayResult.buildSignedParams(
					SdkUtils.getChannelId(dialog.activity), appInfo.getGameId(), appInfo.getClientKey(), null, null), json.toString());
			Message msg = new Message();
			msg.obj = result;
			// sendMessage moves the reply to the handler's thread, where it is parsed.
			dialog.handler.sendMessage(msg);
		} catch (Exception e) {
			// Any failure, the request included, is only printed, and no message is sent.
			e.printStackTrace();
		}
	}
}
