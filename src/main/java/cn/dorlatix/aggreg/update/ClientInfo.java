/*
 * Holds the device and app details that RequestBuilder.buildClientInfo fills in. It also offers
 * verifyToken, which sends a login token with some of those details to the verify URL and turns
 * the JSON reply into a Token. The signed parameters come from buildSignedParams, which builds the
 * same four signed fields as RequestBuilder's own builder. verifyToken does not throw: every path,
 * including failures, ends in one of the Token constructors.
 */
package cn.dorlatix.aggreg.update;

import cn.dorlatix.aggreg.YFSDK;
import cn.dorlatix.aggreg.device.DeviceInfo;
import cn.dorlatix.aggreg.verify.Token;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

/**
 * 客户端设备信息
 * 
 */
public class ClientInfo {

	/** 游戏ID **/
	private String gameId;

	/**
	 * 渠道代码
	 */
	private String channelId;

	/** 操作系统 **/
	private String osType;

	/** 系统版本号 **/
	private String osVersion;

	/** SDK版本号 **/
	private String sdkVersion;

	/** APP版本号 **/
	private String appVersion;

	/** 手机型号 **/
	private String phoneModel;

	/** MAC地址 **/
	private String mac;

	/** IMEI串号 **/
	private String imei;

	/** 设备唯一标识 **/
	private String androidId;

	/** 包名称 **/
	private String packageName;

	/**
	 * 随机生成32位字符串
	 * 
	 * @param length
	 *            未使用，长度固定为32
	 * @return 随机字符串
	 */
	private static String randomString(int length) {
		// Each of the 32 draws picks one of these 36 characters, so the nonce is always 32
		// lowercase letters or digits.
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	/**
	 * The returned map has channel_id, game_id, nonce_str, timestamp and, when hashing succeeds,
	 * sign; the key goes into the hash input but never into the map.
	 */
	private static HashMap buildSignedParams(String channelId, String gameId,
			String key) {

		HashMap params = new HashMap();

		params.put("channel_id", channelId);

		params.put("game_id", gameId);

		String nonce_str = randomString(32);
		params.put("nonce_str", nonce_str);

		// The timestamp is the current time in milliseconds as a decimal string, and the same
		// value is used in the map and in the signed text, so the two match.
		String timestamp = System.currentTimeMillis() + "";
		params.put("timestamp", timestamp);

		String sign = "channel_id=" + channelId + "&game_id=" + gameId
				+ "&nonce_str=" + nonce_str + "&timestamp=" + timestamp + "&key="
				+ key;
		try {
			// If SdkHelper.md5 throws, the stack trace is printed and the map is returned without
			// a sign entry.
			sign = SdkHelper.md5(sign);
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * 验证用户登录信息（token）
	 * 
	 * @param token
	 * @return 验证结果
	 */
	public static Token verifyToken(String token) {
		Token returnValue = null;
		try {
			RequestBuilder.getInstance();
			// If buildClientInfo returns null, the first field read below throws, and the catch
			// turns that into a no-argument Token.
			ClientInfo clientInfo = RequestBuilder
					.buildClientInfo();

			JSONObject jsonParams = new JSONObject();
			jsonParams.put("game_id", clientInfo.gameId);
			jsonParams.put("channel_id", clientInfo.channelId);
			// The IMEI is sent here under device_no, while requestUpdateInfo sends it under imei.
			jsonParams.put("device_no", clientInfo.imei);
			jsonParams.put("sdk_version", clientInfo.sdkVersion);
			jsonParams.put("os_type", clientInfo.osType);
			jsonParams.put("os_version", clientInfo.osVersion);
			jsonParams.put("phone_model", clientInfo.phoneModel);
			jsonParams.put("token_info", token);
			// Signing uses the current channel, app ID and app key from YFSDK rather than the
			// ClientInfo fields, while the JSON body carries the device details and the raw token
			// under token_info.
			String response = SdkHelper.httpPost(DeviceInfo.getInstance()
					.getVerifyUrl(), buildSignedParams(YFSDK.getInstance()
							.getCurrChannel(), YFSDK.getInstance().getAppID(),
							YFSDK.getInstance().getAppKey()), jsonParams.toString());
			JSONObject jsonObject = new JSONObject(response);
			// errorCode 0 builds a Token from six string fields of data, and any other code builds
			// one from msg. A missing field or a non-JSON response throws and falls to the catch.
			if (jsonObject.getInt("errorCode") == 0) {
				JSONObject jsonData = jsonObject.getJSONObject("data");
				returnValue = new Token(jsonData.getString("user_id"),
						jsonData.getString("user_name"),
						jsonData.getString("token"),
						jsonData.getString("channel_user_id"),
						jsonData.getString("channel_user_name"),
						jsonData.getString("last_login_dt"));
			} else {
				returnValue = new Token(jsonObject.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Network, parsing and missing-field errors all end here with a no-argument Token, so
			// the method never returns null.
			returnValue = new Token();
		}
		return returnValue;
	}

	public final String getGameId() {
		return gameId;
	}

	public final void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public final String getChannelId() {
		return channelId;
	}

	public final void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public final String getOsType() {
		return osType;
	}

	public final void setOsType(String osType) {
		this.osType = osType;
	}

	public final String getOsVersion() {
		return osVersion;
	}

	public final void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public final String getAppVersion() {
		return appVersion;
	}

	public final void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public final String getPhoneModel() {
		return phoneModel;
	}

	public final void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public final String getMac() {
		return mac;
	}

	public final void setMac(String mac) {
		this.mac = mac;
	}

	public final String getImei() {
		return imei;
	}

	public final void setImei(String imei) {
		this.imei = imei;
	}

	public final String getAndroidId() {
		return androidId;
	}

	public final void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public final String getSdkVersion() {
		return sdkVersion;
	}

	public final void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
