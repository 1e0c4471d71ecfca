/*
 * Fetches the first page of up to 20 gifts for the current game and player on a background thread,
 * then passes the raw response text to the owning dialog's handler as message 0. Query options
 * carry the paging, game and player fields, and the headers come from buildSignedParams, so each
 * request carries a fresh nonce, timestamp and sign.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Message;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import java.util.HashMap;

final class AccountListLoader implements Runnable {
	private GiftsDialog owner;

	AccountListLoader(GiftsDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			AppInfo appInfo = YFGameSDK.getInstance().getAppInfo();
			SdkConfig config = SdkConfig.getInstance();
			UserAccount user = UserAccount.getInstance();

			HashMap options = new HashMap();
			options.put("page", "1");
			options.put("pageSize", "20");
			options.put("game_id", appInfo.getGameId());
			options.put("player_id", user.getUsrId(owner.activity));
			HashMap headers = PayResult.buildSignedParams(
					SdkUtils.getChannelId(owner.activity), appInfo.getGameId(),
					appInfo.getClientKey(), user.usrId, user.token);
			// httpGet returns null on a non-200 status or on an error, so the handler can receive
			// a message whose obj is null.
			String response = PayResult.httpGet(config.getGiftsUrl(), headers,
					options);
			Message msg = new Message();
			msg.what = 0;
			msg.obj = response;
			owner.handler.sendMessage(msg);
		} catch (Exception e) {
			// Any exception, such as a null AppInfo, is only printed and no message is sent.
			e.printStackTrace();
		}
	}
}
