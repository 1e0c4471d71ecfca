/*
 * Fetches the current user's profile off the main thread. It sends the user id as a JSON body to
 * the user-info URL, with signed parameters built from the channel id, game id, client key, user id and
 * token. The raw response string then goes to the dialog's handler.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Message;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import org.json.JSONObject;

/**
 * 请求用户信息线程
 */
final class UserInfoTask implements Runnable {
	private UserCenterDialog2 dialog;

	UserInfoTask(UserCenterDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		try {
			// 游戏app信息
			AppInfo appInfo = YFGameSDK.getInstance().getAppInfo();
			// 获取sdk配置
			SdkConfig sdkConfig = SdkConfig.getInstance();
			UserAccount userAccount = UserAccount.getInstance();
			JSONObject params = new JSONObject();
			params.put("id", userAccount.usrId);
			String json = PayResult.httpPost(sdkConfig.getUserInfoUrl(), PayResult
					.buildSignedParams(SdkUtils.getChannelId(dialog.activity),
							appInfo.getGameId(), appInfo.getClientKey(),
							userAccount.usrId, userAccount.token), params
					.toString());
			// 构建消息通知ui
			Message message = new Message();
			message.obj = json;
			// The handler was created on the main thread in onCreate, so the reply is handled
			// there, where views may be touched.
			dialog.handler.sendMessage(message);
		} catch (Exception e) {
			// Failures are only printed; no message is sent, so the dialog keeps its default text
			// and flags.
			e.printStackTrace();
		}
	}
}
