/*
 * Fetches notices for the current game on a worker thread and hands the raw response to the
 * dialog's handler. The query asks for page 1 with pageSize 10 and game_id. The signed parameters
 * come from channel, game id, client key, and the cached user id and token.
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
import java.util.Map;

final class NoticeLoadTask implements Runnable {
	private NoticeDialog dialog;

	NoticeLoadTask(NoticeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		try {
			AppInfo appInfo = YFGameSDK.getInstance().getAppInfo();
			SdkConfig sdkConfig = SdkConfig.getInstance();
			UserAccount account = UserAccount.getInstance();
			Map<String, String> query = new HashMap<>();
			query.put("page", "1");
			query.put("pageSize", "10");
			query.put("game_id", appInfo.getGameId());
			String url = sdkConfig.getNoticesUrl();
			Map<String, String> params = PayResult.buildSignedParams(
					SdkUtils.getChannelId(dialog.activity),
					appInfo.getGameId(),
					appInfo.getClientKey(),
					account.usrId,
					account.token);
			// If this throws, nothing is posted, so the dialog keeps whatever visibility it had,
			// including all three views hidden after going back from the detail page.
			String respData = PayResult.httpGet(url, params, query);

			Message msg = new Message();
			msg.obj = respData;
			dialog.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
