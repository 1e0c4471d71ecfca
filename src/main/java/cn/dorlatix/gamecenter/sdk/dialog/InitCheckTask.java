/*
 * Gathers the game id, channel, device and app version into a JSON body, posts it to the settings'
 * init-check URL with signed query parameters, and passes the reply to InitHandler in a Message.
 * It depends on SdkConfig having been loaded first, since the URL and the SDK fields come from
 * there.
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
 * Update check for InitDialog, run on a worker thread. The raw reply, or null, always goes to the
 * dialog's handler, so the init ends even when the request fails.
 */
final class InitCheckTask implements Runnable {
	private InitDialog dialog;

	InitCheckTask(InitDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		// Stays null unless httpPost returns; InitHandler then fails to parse it and finishes the
		// init.
		String result = null;
		try {
			AppInfo appInfo = YFGameSDK.getInstance().getAppInfo();
			SdkConfig config = SdkConfig.getInstance();
			JSONObject json = new JSONObject();
			json.put("sdk_version", config.getSdkVersion());
			json.put("source_id", SdkUtils.getChannelId(dialog.activity));
			json.put("source_game", appInfo.getGameId());
			json.put("device_no", SdkUtils.getDeviceId(dialog.activity));
			json.put("os_type", config.getOsType());
			json.put("os_version", SdkUtils.getSystemVersion());
			json.put("phone_model", SdkUtils.getPhoneModel());
			// getPackageInfo can throw NameNotFoundException; like every failure here, it leaves
			// result null.
			json.put("app_version", dialog.activity.getPackageManager()
					.getPackageInfo(dialog.activity.getPackageName(), 0).versionName);
			result = PayResult.httpPost(config.getInitCheckUrl(), PayResult.buildSignedParams(
					SdkUtils.getChannelId(dialog.activity), appInfo.getGameId(), appInfo.getClientKey(), null, null), json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.obj = result;
		dialog.handler.sendMessage(msg);
	}
}
