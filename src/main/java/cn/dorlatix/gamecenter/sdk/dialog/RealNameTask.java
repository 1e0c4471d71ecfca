/*
 * Submits the entered name and ID number off the main thread. It posts the user id, real_name and
 * idcard as a JSON body to the report URL, with the same signed parameters as the profile request.
 * The raw response string goes to the dialog's RealNameHandler.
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
 * 实名认证线程
 */
final class RealNameTask implements Runnable {
	private RealNameDialog dialog;
	private final String realName;
	private final String idCard;

	RealNameTask(RealNameDialog dialog, String realName, String idCard) {
		this.dialog = dialog;
		this.realName = realName;
		this.idCard = idCard;
	}

	@Override
	public void run() {
		try {
			// 游戏app信息
			AppInfo appInfo = YFGameSDK.getInstance().getAppInfo();
			// 获取sdk配置
			SdkConfig sdkConfig = SdkConfig.getInstance();

			JSONObject params = new JSONObject();
			UserAccount userAccount = UserAccount.getInstance();
			// Reads the shared account at send time, so a sign-out before this point sends a null
			// id and token.
			params.put("id", userAccount.usrId);
			params.put("real_name", realName);
			params.put("idcard", idCard);
			String json = PayResult.httpPost(
					sdkConfig.getRealNameUrl(),
					PayResult.buildSignedParams(
							SdkUtils.getChannelId(dialog.activity),
							appInfo.getGameId(), appInfo.getClientKey(),
							userAccount.usrId, userAccount.token),
					params.toString());
			// 构建消息通知ui
			Message message = new Message();
			message.obj = json;
			// Delivered to the main thread, where RealNameDialog created the handler.
			dialog.handler.sendMessage(message);
		} catch (Exception e) {
			// Failures are only printed; no message reaches the handler.
			e.printStackTrace();
		}
	}
}
