/*
 * Builds and sends the update package's requests. buildClientInfo gathers device and app details
 * from YFSDK, DeviceInfo and Android. requestUpdateInfo, submitRoleData and requestConfig each
 * post to a DeviceInfo URL with signed parameters from buildParams. Every signature uses YFSDK's
 * current channel, app ID and app key, and submitRoleData also adds the token's user ID and token
 * string. requestUpdateInfo and submitRoleData catch their own errors, while requestConfig lets
 * them through.
 */
package cn.dorlatix.aggreg.update;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cn.dorlatix.aggreg.UserExtraData;
import cn.dorlatix.aggreg.YFSDK;
import cn.dorlatix.aggreg.device.DeviceInfo;
import cn.dorlatix.aggreg.verify.Token;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

/**
 * 请求数据构建
 * 
 */
public final class RequestBuilder {
	/**
	 * Created on the first getInstance call and reused; the class keeps no other state.
	 */
	private static RequestBuilder instance;

	private RequestBuilder() {
	}

	public static RequestBuilder getInstance() {
		if (instance == null) {
			instance = new RequestBuilder();
		}
		return instance;
	}

	/**
	 * 随机生成32位字符串
	 * 
	 * @param length
	 *            未使用，长度固定为32
	 * @return 随机字符串
	 */
	private static String randomString(int length) {
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			// Random.nextInt(36) gives an index from 0 to 35, so every position is one of the 36
			// characters above.
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	/**
	 * Builds the query parameters for a request. token and user_id are added only when non-empty.
	 * The signature covers only channel_id, game_id, nonce_str and timestamp, in that fixed order,
	 * with the key appended last. For example, channel 7, game 12, nonce abc and time T hash
	 * "channel_id=7&game_id=12&nonce_str=abc&timestamp=T&key=K". If hashing throws, the map is
	 * returned without a sign entry.
	 */
	private HashMap buildParams(String channelId, String gameId, String key,
			String user_id, String user_token) {

		HashMap params = new HashMap();

		params.put("channel_id", channelId);

		params.put("game_id", gameId);

		String nonce_str = randomString(32);
		params.put("nonce_str", nonce_str);

		// The same millisecond timestamp string goes into the map and into the signed text, so the
		// two always match.
		String timestamp = System.currentTimeMillis() + "";
		params.put("timestamp", timestamp);

		// TextUtils.isEmpty treats null and "" alike, so requestUpdateInfo and requestConfig,
		// which pass null for both, send neither key.
		if (!TextUtils.isEmpty(user_token)) {
			params.put("token", user_token);
		}

		if (!TextUtils.isEmpty(user_id)) {
			params.put("user_id", user_id);
		}

		String sign = "channel_id=" + channelId + "&game_id=" + gameId
				+ "&nonce_str=" + nonce_str + "&timestamp=" + timestamp + "&key="
				+ key;
		try {
			sign = SdkHelper.md5(sign);
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	public static ClientInfo buildClientInfo() {
		ClientInfo clientInfo = null;
		try {
			clientInfo = new ClientInfo();
			clientInfo.setGameId(YFSDK.getInstance().getAppID());
			clientInfo.setChannelId(YFSDK.getInstance().getCurrChannel());
			clientInfo.setOsType("Android");
			clientInfo.setOsVersion(Build.VERSION.RELEASE);
			// The SDK version is a fixed string here and is not read from the build.
			clientInfo.setSdkVersion("2.0.0");
			clientInfo.setAppVersion(DeviceInfo.getVersionName());
			clientInfo.setPhoneModel(Build.MODEL);
			clientInfo.setMac(DeviceInfo.getMacAddress());
			clientInfo.setImei(DeviceInfo.getImei());
			String androidId = Settings.Secure.getString(YFSDK.getInstance()
					.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			// When ANDROID_ID comes back null or empty, the fixed fallback string is stored
			// instead, so this field is never empty.
			clientInfo
					.setAndroidId(TextUtils.isEmpty(androidId) ? "888888888888888"
							: androidId);
			clientInfo.setPackageName(YFSDK.getInstance().getContext()
					.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while reading the device details discards the partly filled object and
			// returns null; callers such as requestUpdateInfo then fail inside their own try
			// block.
			clientInfo = null;
		}
		return clientInfo;
	}

	/**
	 * Posts the device info as JSON to the getUpdateUrl endpoint. Returns the raw response text, or
	 * "" on any exception, including a null clientInfo.
	 */
	final String requestUpdateInfo(ClientInfo clientInfo) {
		String result = "";
		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("game_id", clientInfo.getGameId());
			jsonParams.put("channel_id", clientInfo.getChannelId());
			jsonParams.put("os_type", clientInfo.getOsType());
			jsonParams.put("os_version", clientInfo.getOsVersion());
			jsonParams.put("sdk_version", clientInfo.getSdkVersion());
			jsonParams.put("app_version", clientInfo.getAppVersion());
			jsonParams.put("phone_model", clientInfo.getPhoneModel());
			jsonParams.put("mac", clientInfo.getMac());
			jsonParams.put("imei", clientInfo.getImei());
			jsonParams.put("android_id", clientInfo.getAndroidId());
			result = SdkHelper.httpPost(
					DeviceInfo.getInstance().getUpdateUrl(),
					buildParams(YFSDK.getInstance().getCurrChannel(),
							YFSDK.getInstance().getAppID(), YFSDK.getInstance()
									.getAppKey(), null, null),
					jsonParams.toString());
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	final void submitRoleData(ClientInfo clientInfo, UserExtraData extraData) {
		try {
			Token token = YFSDK.getInstance().getToken();
			// Posts only when the current token reports success; otherwise the method returns
			// without sending anything or signalling the caller.
			if (token.isSuc()) {
				JSONObject postJSON = new JSONObject();
				postJSON.put("channel_id", clientInfo.getChannelId());
				postJSON.put("user_id", token.getUserId());
				postJSON.put("game_id", clientInfo.getGameId());
				postJSON.put("server_id", extraData.getServerID());
				postJSON.put("role_id", extraData.getRoleID());
				postJSON.put("role_name", extraData.getRoleName());
				postJSON.put("role_level", extraData.getRoleLevel());
				postJSON.put("server_name", extraData.getServerName());
				postJSON.put("vip_level", extraData.getVip());
				postJSON.put("role_gender", extraData.getRoleGender());
				postJSON.put("profession_id", extraData.getProfessionID());
				postJSON.put("profession_name", extraData.getProfessionName());
				postJSON.put("power", extraData.getPower());
				postJSON.put("party_id", extraData.getPartyID());
				postJSON.put("party_name", extraData.getPartyName());
				postJSON.put("party_master_id", extraData.getPartyMasterID());
				postJSON.put("party_master_name",
						extraData.getPartyMasterName());
				postJSON.put("role_create_dt", extraData.getRoleCreateTime());
				postJSON.put("role_levelup_dt", extraData.getRoleLevelUpTime());
				postJSON.put("os_type", clientInfo.getOsType());
				// This post signs with the token's user ID and token string, which buildParams
				// adds as user_id and token parameters; the reply is not read.
				SdkHelper.httpPost(DeviceInfo.getInstance().getRoleUrl(),
						buildParams(YFSDK.getInstance().getCurrChannel(),
								YFSDK.getInstance().getAppID(), YFSDK
										.getInstance().getAppKey(), token
										.getUserId(), token.getToken()),
						postJSON.toString());
			}
		} catch (Exception e) {
			// Errors, including a null clientInfo or a null token, are only printed, and the
			// caller gets no signal.
			e.printStackTrace();
		}
	}

	/**
	 * Posts with no body to the getConfigUrl endpoint. Nothing is caught here, so any exception
	 * from httpPost reaches the caller.
	 */
	final String requestConfig() {
		// The body is null, so only the signed parameters travel with this request.
		return SdkHelper.httpPost(DeviceInfo.getInstance()
				.getConfigUrl(), buildParams(YFSDK.getInstance().getCurrChannel(),
				YFSDK.getInstance().getAppID(), YFSDK.getInstance().getAppKey(),
				null, null), null);
	}
}
