/*
 * Static helpers for device and channel identifiers, input format checks, and the two daemon
 * timers behind the hourly report and the real-name reminder. The timers live in static fields, so
 * scheduleReportTimers cancels the earlier report timer each time, and the earlier reminder timer
 * when a reminder is due. Each format check compiles its regex per call and uses matches(), so the
 * whole string must fit.
 */
package cn.dorlatix.gamecenter.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.dorlatix.gamecenter.sdk.model.SdkConfig;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Random;
import java.util.Timer;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class SdkUtils {
	private static Timer timerMain = null;
	private static Timer dialog_timer = null;

	/**
	 * Reads the hardware address of the eth1 interface, falling back to wlan0.
	 *
	 * @return the MAC address as colon-separated hex, or "null" if neither interface exists
	 */
	public static String getMacAddress() {
		// Stays the four-letter string "null", not a null reference, when neither eth1 nor wlan0
		// exists or the platform keeps its hardware address from the app.
		String id = "null";
		StringBuilder hexdump = new StringBuilder();

		try {
			String ethName = "eth1";
			NetworkInterface iface = NetworkInterface.getByName(ethName);
			if (iface == null) {
				ethName = "wlan0";
				iface = NetworkInterface.getByName(ethName);
			}
			if (iface != null) {
				byte[] addr = iface.getHardwareAddress();
				if (addr == null) {
					return id;
				}
				// Each byte becomes two hex digits and a colon, e.g. bytes 0A 1B give "0a:1b:",
				// and the trailing colon is then dropped to leave "0a:1b".
				for (byte data : addr) {
					hexdump.append(String.format("%02x:", data));
				}
				if (hexdump.length() > 0) {
					hexdump.deleteCharAt(hexdump.length() - 1);
				}
				id = hexdump.toString();
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return id;

	}

	public static String generateRandomString(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		// Each character is picked at random from these 36 lowercase letters and digits.
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		for (int i = 0; i < 32; i++) {
			char c = chars.charAt(random.nextInt(chars.length()));
			sb.append(c);
		}
		return sb.toString();
	}

	public static void scheduleReportTimers(Activity activity) {
		if (timerMain != null) {
			timerMain.cancel();
			timerMain = null;
		}

		// A daemon timer doesn't keep the process alive; ReportTask first runs after one hour
		// (3,600,000 ms) and then every hour.
		timerMain = new Timer(true);

		timerMain.schedule(new ReportTask(activity), 3600000, 3600000);

		// The reminder timer is only restarted when a reminder is due at this moment; DialogTask
		// checks this again on every run.
		if (!SdkConfig.getInstance().isRealNameReminderDue()) {
			return;
		}

		if (dialog_timer != null) {
			dialog_timer.cancel();
			dialog_timer = null;
		}

		dialog_timer = new Timer(true);

		// The period is read as seconds, e.g. 300 gives a 300,000 ms first delay and period.
		// Zero or a negative value makes Timer.schedule throw IllegalArgumentException.
		int dialog_interval = SdkConfig.getInstance().getRealNamePeriodSeconds() * 1000;

		dialog_timer.schedule(new DialogTask(activity), dialog_interval, dialog_interval);
	}

	public static boolean isChineseName(String name) {
		// Accepts two to ten characters, each from the CJK range 4E00 to 9FA5, a dot or a
		// backslash, e.g. a two-character Chinese name.
		String check = "^([\\u4e00-\\u9fa5\\\\.]{2,10})$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(name);
		return matcher.matches();
	}

	public static String getSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getChannelId(Activity activity) {
		String channel = null;
		ZipFile zf = null;
		try {
			// The installed APK is opened as a zip to find a META-INF entry carrying the channel
			// in its name, e.g. "META-INF/jychannel_abc" gives "abc".
			zf = new ZipFile(activity.getApplicationInfo().sourceDir);
			Enumeration<?> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.contains("META-INF/jychannel_")) {
					channel = entryName.replace("META-INF/jychannel_", "");
					break;
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zf != null) {
				try {
					zf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// No matching entry, an empty suffix or an unreadable APK all fall back to the fixed
		// default channel.
		if (channel == null || channel.length() <= 0) {
			channel = "Q36300000002162";
		}
		return channel;

	}

	public static boolean isValidIdCard(String idCard) {
		// Matches 18 characters: six digits not starting with 0, the year prefix 19 or 20, two
		// digits, a month, a day, three digits, and a final digit or X in either case.
		String check = "^[1-9]\\d{5}(19|(20))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$";

		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(idCard);
		return matcher.matches();
	}

	public static String getPhoneModel() {
		return android.os.Build.MODEL;
	}

	public static String getDeviceId(Activity activity) {
		String device_no = "";
		// On Android 6 and later without READ_PHONE_STATE the permission is requested, but the
		// request is asynchronous, so this call reads the id without waiting for the answer.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 123);
		}
		TelephonyManager phoneMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

		// getDeviceId can throw, e.g. a SecurityException when the permission is missing; that and
		// a null result both end as an empty string.
		try {
			device_no = phoneMgr.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (device_no == null) {
			device_no = "";
		}
		return device_no;
	}

	public static boolean isValidPassword(String password) {
		// Six to eighteen letters or digits but not all digits: "abc123" passes, while "123456"
		// fails the lookahead.
		String check = "(?!^\\d+$)[0-9a-zA-Z]{6,18}$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(password);
		return matcher.matches();
	}

	public static String getOrCreateUuid(Activity activity) {
		String return_uuid = null;
		SharedPreferences sp = activity.getSharedPreferences("fengche_sdk_uuid", Context.MODE_PRIVATE);
		String uuid = sp.getString("fengche_sdk_uuid", null);
		// A stored id always wins; otherwise the device id is used, or else a new random UUID is
		// generated and saved.
		if (TextUtils.isEmpty(uuid)) {

			final String deviceId = getDeviceId(activity);
			// The device id must be non-empty, at least ten characters after trimming and not
			// start with ten zeros, so "0000000000123" is rejected. It isn't written to
			// preferences, so it is read again on every later call.
			if (!TextUtils.isEmpty(deviceId) && deviceId.trim().length() >= 10 && !deviceId.startsWith("0000000000")) {
				return_uuid = deviceId;
			} else {
				// 生成UUID
				return_uuid = UUID.randomUUID().toString();
				// 备份到SharedPreference
				SharedPreferences.Editor editor = activity.getSharedPreferences("fengche_sdk_uuid",
						Context.MODE_PRIVATE).edit();
				editor.putString("fengche_sdk_uuid", return_uuid);
				editor.apply();
			}

		} else {
			return_uuid = uuid;
		}
		return return_uuid;
	}

	public static boolean isValidAccount(String uname) {
		// Six to eighteen letters or digits; unlike the password check, an all-digit name such as
		// "123456" passes.
		String check = "[0-9a-zA-Z]{6,18}$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(uname);
		return matcher.matches();
	}

	public static String getAndroidId(Activity activity) {
		String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID becomes an empty string so callers never get null.
		if (android_id == null) {
			android_id = "";
		}
		return android_id;
	}

	public static boolean isValidVerifyCode(String verifycode) {
		String check = "^\\d{4,6}$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(verifycode);
		return matcher.matches();
	}

	public static boolean isValidPhone(String phone) {
		// A 1 followed by exactly ten digits, so an 11-digit number starting with 1 passes.
		String check = "^[1]\\d{10}";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(phone);
		return matcher.matches();
	}
}
