/*
 * Requests a login SMS code for a phone number off the UI thread and passes the raw reply to the
 * owner's countdown handler with what set to 1. The phone and type go in their own parameter map.
 * The signed parameters are built from channel, game id and client key, with null user id and
 * token. Exceptions are only printed, and then no message is sent.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Message;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import java.util.HashMap;

final class PhoneLoginTask implements Runnable {
	private final String phone;
	private MobileLoginDialog owner;

	PhoneLoginTask(MobileLoginDialog owner, String phone) {
		this.owner = owner;
		this.phone = phone;
	}

	public final void run() {
		try {
			AppInfo appInfo = YFGameSDK.getInstance().getAppInfo();
			SdkConfig config = SdkConfig.getInstance();
			HashMap params = new HashMap();
			params.put("phone", phone);
			params.put("type", "PLAYER_LOGIN ");
			String channelId = SdkUtils.getChannelId(owner.activity);
			HashMap signedParams = PayResult.buildSignedParams(channelId, appInfo.getGameId(),
					appInfo.getClientKey(), null, null);
			String result = PayResult.httpGet(config.getSmsSendUrl(),
					signedParams, params);
			Message msg = new Message();
			msg.obj = result;
			// This task uses 1 and posts to countdown, while SubmitCodeTask uses 2 and posts to
			// the owner's other handler.
			msg.what = 1;
			owner.countdown.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
