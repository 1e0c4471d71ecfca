/*
 * Sends the entered name and ID number to the configured real-name URL on a worker thread and
 * posts the raw reply to the dialog's handler. The body holds id, real_name and idcard. The id,
 * the signing user id and the token come from the dialog, not from the cached UserAccount.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Message;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import java.util.Map;

import org.json.JSONObject;

final class RealNameSubmitTask implements Runnable {
	private final String realName;
	private final String idCard;
	
	private RealNameDialog2 dialog;

	RealNameSubmitTask(RealNameDialog2 dialog, String name, String id) {
		this.dialog = dialog;
		this.realName = name;
		this.idCard = id;
	}

	@Override
	public void run() {
		try {
			AppInfo appInfo = YFGameSDK.getInstance().getAppInfo();
			SdkConfig sdkConfig = SdkConfig.getInstance();
			
			JSONObject realNameObj = new JSONObject();
			realNameObj.put("id", dialog.userId);
			realNameObj.put("real_name", this.realName);
			realNameObj.put("idcard", this.idCard);
			
			String url = sdkConfig.getRealNameUrl();
			Map<String, String> params = PayResult.buildSignedParams(
					SdkUtils.getChannelId(dialog.activity),
					appInfo.getGameId(),
					appInfo.getClientKey(),
					dialog.userId,
					dialog.token);
			String data = realNameObj.toString();
			// If the POST throws, the catch prints it and nothing reaches the handler.
			String respData = PayResult.httpPost(url, params, data);

			Message msg = new Message();
			msg.obj = respData;
			dialog.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
