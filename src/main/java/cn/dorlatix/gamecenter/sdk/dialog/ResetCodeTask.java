package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Message;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a code to the phone whose accounts are to be reset. Like SendAuthSmsTask it verifies a
 * phone that is already bound, so it uses the same type; the reply goes to the countdown handler.
 */
final class ResetCodeTask implements Runnable {
	private QqServiceDialog dialog;
	private final String phone;

	ResetCodeTask(QqServiceDialog dialog, String phone) {
		this.dialog = dialog;
		this.phone = phone;
	}

	@Override
	public final void run() {
		try {
			AppInfo appInfo = YFGameSDK.getInstance().getAppInfo();
			Map<String, String> params = new HashMap<>();
			params.put("phone", phone);
			params.put("type", "PLAYER_VERIFICATION");
			Map<String, String> signedParams = PayResult.buildSignedParams(SdkUtils.getChannelId(dialog.activity),
					appInfo.getGameId(), appInfo.getClientKey(), null, null);
			String res = PayResult.httpGet(SdkConfig.getInstance().getSmsSendUrl(), signedParams, params);
			Message msg = new Message();
			msg.obj = res;
			msg.what = 1;
			dialog.countdown.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
