/*
 * Parses a semicolon-separated result string into status, result and memo, and also offers static
 * helpers. The helpers look up resource ids by name, compute uppercase MD5 hex, build signed
 * header maps, and send HTTPS GET and POST requests that return the body on 200 and null
 * otherwise. The map from buildSignedParams is passed as the headers argument of httpGet, as the
 * gift loader does.
 */
package cn.dorlatix.gamecenter.sdk.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	/**
	 * Splits on ';' and fills each field from the segment that starts with its name. A later
	 * segment for the same name overwrites an earlier one. Null or empty input leaves all three
	 * fields null.
	 */
	public PayResult(String rawResult) {
		if (!TextUtils.isEmpty(rawResult)) {
			String[] resultParams = rawResult.split(";");
			for (String resultParam : resultParams) {
				if (resultParam.startsWith("resultStatus")) {
					resultStatus = parseField(resultParam, "resultStatus");
				}
				if (resultParam.startsWith("result")) {
					result = parseField(resultParam, "result");
				}
				if (resultParam.startsWith("memo")) {
					memo = parseField(resultParam, "memo");
				}
			}
		}
	}

	/**
	 * Looks up a resource id by name in the app's own package at runtime. getIdentifier returns 0
	 * when no such resource exists. drawableId, styleId and viewId follow the same pattern for
	 * their resource types.
	 */
	public static int layoutId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "layout",
				ctx.getPackageName());
	}

	/**
	 * Hashes the UTF-8 bytes and writes each byte as two hex digits, high nibble first, so 16
	 * digest bytes give 32 characters. For example, byte 0xA7 becomes "A7".
	 */
	public static String md5(String text) throws UnsupportedEncodingException,
			NoSuchAlgorithmException {
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		
		messageDigest.update(text.getBytes("UTF-8"));
        byte[] digest = messageDigest.digest();
        char[] hexChars = new char[digest.length * 2];
        int pos = 0;
        for (byte b : digest) {
            hexChars[pos++] = "0123456789ABCDEF".charAt(b >>> 4 & 0xf);
            hexChars[pos++] = "0123456789ABCDEF".charAt(b & 0xf);
        }
        return new String(hexChars).toUpperCase();
	}

	/**
	 * Returns the text between name={ and the last closing brace. For memo={ok}, startIndex is
	 * 0+6=6 and the last brace is at 8, which yields "ok". A segment with no closing brace makes
	 * substring throw.
	 */
	private static String parseField(String data, String startSign) {
		String leadingSign = startSign + "={";
		int startIndex = data.indexOf(leadingSign) + leadingSign.length();
		return data.substring(startIndex, data.lastIndexOf("}"));
	}

	/**
	 * Sends data as a JSON POST with a 10-second connect timeout and sets each header map entry as
	 * a request property. It returns the body lines joined together on HTTP 200, otherwise null.
	 * The URL must be https because the connection is cast to HttpsURLConnection. Any failure is
	 * printed and yields null.
	 */
	public static String httpPost(String urlStr, Map headers, String data) {
		HttpsURLConnection connection = null;
		InputStreamReader in = null;
		try {
			URL url = new URL(urlStr);
			connection = (HttpsURLConnection) url.openConnection();
			connection.setConnectTimeout(10000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Charset", "utf-8");
			Set<String> headerKeys = headers.keySet();
			for (String key : headerKeys) {
				Log.e("daldevan", "key:" + key);
				connection.setRequestProperty(key, (String) headers.get(key));
			}
			DataOutputStream dop = new DataOutputStream(
					connection.getOutputStream());
			dop.write(data.getBytes());
			dop.flush();
			dop.close();

			int statusCode = connection.getResponseCode();
			String result = null;
			if (statusCode == HttpURLConnection.HTTP_OK) {
				in = new InputStreamReader(connection.getInputStream());
				BufferedReader reader = new BufferedReader(in);
				StringBuilder strBuilder = new StringBuilder();
				String line;
				// Reading line by line drops the line separators, so a multi-line body comes back
				// with its lines joined and no newlines.
				while ((line = reader.readLine()) != null) {
					strBuilder.append(line);
				}
				result = strBuilder.toString();
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Appends "?" and the encoded query even when the query is empty, then reads the body as
	 * httpPost does: text on 200, null on any other status or error. Header values must be
	 * Strings, or the cast throws inside the try and the method returns null.
	 */
	public static String httpGet(String urlStr, Map headers, Map query) {
		URL url = null;
		HttpsURLConnection connection = null;
		InputStreamReader in = null;
		try {
			urlStr = urlStr + "?" + buildQuery(query);
			url = new URL(urlStr);
			connection = (HttpsURLConnection) url.openConnection();
			connection.setConnectTimeout(10000);
			Set<String> headerKeys = headers.keySet();
			for (String key : headerKeys) {
				connection.setRequestProperty(key, (String) headers.get(key));
			}

			int statusCode = connection.getResponseCode();
			String result = null;
			if (statusCode == HttpURLConnection.HTTP_OK) {
				in = new InputStreamReader(connection.getInputStream());
				BufferedReader reader = new BufferedReader(in);
				StringBuilder strBuilder = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					strBuilder.append(line);
				}
				result = strBuilder.toString();
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * URL-encodes keys and values as UTF-8 and joins them with '&', skipping any pair whose key or
	 * value is null or empty. For example, {page=1, game_id=""} gives "page=1". Pairs follow the
	 * map's key iteration order.
	 */
	private static String buildQuery(Map params)
			throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		Set<String> keys = params.keySet();
		for (String key : keys) {
			String value = (String) params.get(key);
			if ((TextUtils.isEmpty(key)) || (TextUtils.isEmpty(value))) {
				continue;
			}

			key = URLEncoder.encode(key, "UTF-8");
			value = URLEncoder.encode(value, "UTF-8");

			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(key).append("=").append(value);
		}
		return sb.toString();
	}

	/**
	 * Returns an insertion-ordered map holding the channel, the game, a 32-character random nonce,
	 * a millisecond timestamp, an optional token and user id, and the sign. Token and user_id are
	 * added only when both playerId and token are non-null, and neither is part of the signed
	 * string. If hashing fails, the map is returned without a sign entry.
	 */
	public static LinkedHashMap buildSignedParams(String channelId, String gameId,
			String clientKey, String playerId, String token) {
		LinkedHashMap params = new LinkedHashMap();
		params.put("channel_id", channelId);
		params.put("game_id", gameId);
		String randomStr = SdkUtils.generateRandomString(32);
		params.put("nonce_str", randomStr);
		String timestamp = System.currentTimeMillis() + "";
		params.put("timestamp", timestamp);
		if ((playerId != null) && (token != null)) {
			params.put("token", token);
			params.put("user_id", playerId);
		}
		try {
			// The field order is fixed: channel_id, game_id, nonce_str, timestamp, then key. For
			// example, channel_id=1&game_id=2&nonce_str=N&timestamp=T&key=K is hashed to uppercase
			// MD5 hex.
			String signStr = "channel_id=" + channelId + "&game_id=" + gameId
					+ "&nonce_str=" + randomStr + "&timestamp=" + timestamp
					+ "&key=" + clientKey;
			params.put("sign", md5(signStr));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	public static int drawableId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "drawable",
				ctx.getPackageName());
	}

	public static int styleId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "style",
				ctx.getPackageName());
	}
	
	public static int viewId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "id",
				ctx.getPackageName());
	}

	public final String getResultStatus() {
		return resultStatus;
	}

	public final String getMemo() {
		return memo;
	}

	@Override
	public final String toString() {
		// Writes the three fields back in the braced form the constructor parses.
		return "resultStatus={" + resultStatus + "};memo=" + "{" + memo
				+ "};result={" + result + "}";
	}
}
