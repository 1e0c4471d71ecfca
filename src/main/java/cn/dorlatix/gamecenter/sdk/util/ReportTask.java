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

/**
 * Hourly stat report. It sends nothing while the user has no token.
 */
final class ReportTask extends TimerTask {
	private final Activity activity;

	ReportTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		String static_url;
		try {
			AppInfo app = YFGameSDK.getInstance().getAppInfo();
			SdkConfig config = SdkConfig.getInstance();
			JSONObject static_data = new JSONObject();
			UserAccount user = UserAccount.getInstance();
			if (!TextUtils.isEmpty(user.token)) {
				static_data.put("user_id", user.getUsrId(activity));
				static_data.put("token", user.token);

				static_data.put("sdk_version", config.getSdkVersion());
				static_data.put("source_id", SdkUtils.getChannelId(activity));
				static_data.put("source_game", app.getGameId());
				static_data.put("device_no", SdkUtils.getDeviceId(activity));
				static_data.put("os_type", config.getOsType());
				static_data.put("os_version", SdkUtils.getSystemVersion());
				static_data.put("phone_model", SdkUtils.getPhoneModel());


				static_url = config.getTokenCheckUrl();
				LinkedHashMap<String, String> signmap = PayResult.buildSignedParams(SdkUtils.getChannelId(activity), app.getGameId(), app.getClientKey(), null, null);

				PayResult.httpPost(static_url, signmap, static_data.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
