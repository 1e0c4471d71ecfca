/*
 * Hourly timer task that, for a logged-in user, posts user, device and SDK details to the
 * token-check URL with signed headers; the reply is not read.
 */
package cn.dorlatix.gamecenter.sdk.util;

import android.app.Activity;
import android.text.TextUtils;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;

import java.util.LinkedHashMap;
import java.util.TimerTask;

import org.json.JSONObject;

final class ReportTask extends TimerTask {
	private final Activity activity;

	ReportTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Every exception is caught here because one escaping a TimerTask ends the Timer thread
		// and cancels all later runs.
		try {
			AppInfo app = YFGameSDK.getInstance().getAppInfo();
			SdkConfig config = SdkConfig.getInstance();
			JSONObject statData = new JSONObject();
			UserAccount user = UserAccount.getInstance();
			// With an empty token nothing is sent, so each run is a no-op while no user is logged
			// in.
			if (!TextUtils.isEmpty(user.token)) {
				statData.put("user_id", user.getUsrId(activity));
				statData.put("token", user.token);

				statData.put("sdk_version", config.getSdkVersion());
				statData.put("source_id", SdkUtils.getChannelId(activity));
				statData.put("source_game", app.getGameId());
				statData.put("device_no", SdkUtils.getDeviceId(activity));
				statData.put("os_type", config.getOsType());
				statData.put("os_version", SdkUtils.getSystemVersion());
				statData.put("phone_model", SdkUtils.getPhoneModel());


				// The signed headers are built without user id or token; those travel in the JSON
				// body instead.
				LinkedHashMap<String, String> headers = PayResult.buildSignedParams(SdkUtils.getChannelId(activity), app.getGameId(), app.getClientKey(), null, null);

				PayResult.httpPost(config.getTokenCheckUrl(), headers, statData.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
