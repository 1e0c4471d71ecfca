/*
 * Checks the rules the user-centre flows depend on, each against a few inputs. These are the
 * SdkUtils input validators, PayResult's result-string parsing, its MD5 and request signing,
 * UserAccount's stored session with its field fallbacks, and the channel id read from the app's
 * APK. rule asserts that one input passes and that each listed input fails. md5 computes a
 * reference hash with the JDK for comparison. apk writes a throwaway zip holding one named entry
 * so it can serve as the app's sourceDir.
 */
package cn.dorlatix.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import cn.dorlatix.SdkTestBase;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** The game-centre rules the user-centre jobs rest on. */
public class RulesTest extends SdkTestBase {
	/**
	 * Each input doubles as the assertion message, so a failure names the input. When no bad
	 * inputs are given, only acceptance is checked.
	 */
	private static void rule(Predicate<String> rule, String good, String... bad) {
		assertTrue(good, rule.test(good));
		for (String each : bad) {
			assertFalse(each, rule.test(each));
		}
	}

	private static String md5(String text) throws Exception {
		// BigInteger with signum 1 reads the digest as positive, and %032X pads it to 32 uppercase
		// hex digits. A digest beginning with byte 0x0A therefore prints as "0A…", not "A…", and
		// PayResult.md5 must match that uppercase, zero-padded form.
		return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
	}

	/**
	 * The entry is written with no content: only its name matters to the channel lookup. The file
	 * is removed when the JVM exits.
	 */
	private static String apk(String entry) throws Exception {
		File file = File.createTempFile("game", ".apk");
		file.deleteOnExit();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		zip.putNextEntry(new ZipEntry(entry));
		zip.close();
		return file.getPath();
	}

	@Test
	public void inputValidators() {
		// The phone rule accepts the 11-digit number, and rejects 10 and 12 digits, a leading 2,
		// and a letter.
		rule(SdkUtils::isValidPhone, "13812345678", "1381234567", "138123456789", "23812345678", "1381234567a");
		// The verification code rule takes 4 digits and, on the next line, 6 digits. It rejects 3
		// and 7 digits, a letter, and the empty string.
		rule(SdkUtils::isValidVerifyCode, "1234", "123", "1234567", "12a4", "");
		rule(SdkUtils::isValidVerifyCode, "123456");
		// The account rule takes 6 letters and digits, or 6 digits alone, and rejects 5
		// characters, 19 characters, an underscore and Chinese text.
		rule(SdkUtils::isValidAccount, "abc123", "abc12", "abcdefghij123456789", "abc_123", "账号abc123");
		rule(SdkUtils::isValidAccount, "123456");
		// Unlike accounts, a password of digits only ("123456") is rejected, as are 5 characters
		// and a space.
		rule(SdkUtils::isValidPassword, "abc123", "123456", "abc12", "abc 123");
		// The name rule accepts two Chinese characters, and rejects a single one, Latin letters, a
		// trailing digit and eleven characters.
		rule(SdkUtils::isChineseName, "张三", "张", "Zhang San", "张三1", "张三李四王五赵六钱七孙");
		// The ID rule takes 18 characters ending in X, and on the next line a lowercase x. It
		// rejects a leading 0, month 13, day 00, a year in the 1800s, and 16 characters.
		rule(SdkUtils::isValidIdCard, "11010119900307123X", "01010119900307123X", "110101199013071234",
				"110101199003001234", "110101189003071234", "1101011990030712");
		rule(SdkUtils::isValidIdCard, "11010120001231123x");
	}

	@Test
	public void payResultParsing() {
		// Values sit in braces after each key. The result part is kept as is, so toString ends
		// with it unchanged.
		PayResult paid = new PayResult("resultStatus={9000};memo={支付成功};result={out_trade_no=GC1&total_amount=600}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("支付成功", paid.getMemo());
		assertTrue(paid.toString().endsWith(";result={out_trade_no=GC1&total_amount=600}"));
		// Empty braces give empty strings, not null.
		PayResult unpaid = new PayResult("resultStatus={6001};memo={};result={}");
		assertEquals("6001", unpaid.getResultStatus());
		assertEquals("", unpaid.getMemo());
		// Null or empty input leaves the fields null.
		assertNull(new PayResult(null).getResultStatus());
		assertNull(new PayResult("").getMemo());
	}

	@Test
	public void requestSigningAndMd5() throws Exception {
		// The text mixes Chinese, a space, = and &, so a match shows PayResult.md5 hashes the
		// UTF-8 bytes and returns the same uppercase form.
		assertEquals(md5("中文 key=1&x"), PayResult.md5("中文 key=1&x"));
		// Arguments map to channel_id Q1, game_id 1001, the signing key, user_id 10001 and token
		// tok. The keys come out in alphabetical order with sign appended last.
		Map<String, String> signed = PayResult.buildSignedParams("Q1", "1001", "gc-client-key-1001", "10001", "tok");
		assertEquals(Arrays.asList("channel_id", "game_id", "nonce_str", "timestamp", "token", "user_id", "sign"),
				new ArrayList<String>(signed.keySet()));
		// The nonce is 32 lowercase letters or digits.
		assertTrue(signed.get("nonce_str").matches("[a-z0-9]{32}"));
		// The signed string covers only channel_id, game_id, nonce_str and timestamp, then &key=…
		// is appended. user_id and token are sent but left out of the sign.
		assertEquals(md5("channel_id=Q1&game_id=1001&nonce_str=" + signed.get("nonce_str") + "&timestamp="
				+ signed.get("timestamp") + "&key=gc-client-key-1001"), signed.get("sign"));
		// A null user id leaves the token out, even though a token is passed.
		assertFalse(PayResult.buildSignedParams("Q1", "1001", "k", null, "tok").containsKey("token"));
	}

	@Test
	public void accountStorageAndFallbacks() {
		// Saving alice1 a second time moves it to the end of the list instead of adding a
		// duplicate, so the list reads bob222 then alice1.
		UserAccount account = UserAccount.getInstance();
		account.saveAccount(activity, "alice1", "10001", "t1");
		account.saveAccount(activity, "bob222", "10002", "t2");
		account.saveAccount(activity, "alice1", "10001", "t3");
		// This is the preferences file the SDK keeps accounts in, opened by its literal name.
		SharedPreferences prefs = activity.getSharedPreferences("dkhjfksdhfkjdshlfjhsdhflsdjhfkjfsdhjkhf", Context.MODE_MULTI_PROCESS);
		assertEquals("[\"bob222\",\"alice1\"]", prefs.getString("accountList", null));
		// a new start has empty fields: the getters read the stored session, a field set later wins
		UserAccount restarted = new UserAccount();
		// A new UserAccount has empty fields, so each getter falls back to the last saved session:
		// alice1, 10001 and the newest token t3.
		assertEquals("alice1", restarted.getUsername(activity));
		assertEquals("10001", restarted.getUsrId(activity));
		assertEquals("t3", restarted.getToken(activity));
		// A field set on the object takes precedence over the stored value.
		restarted.token = "t4";
		assertEquals("t4", restarted.getToken(activity));
		prefs.edit().putString("quickUsername", "yk10003").apply();
		assertEquals("yk10003", restarted.getQuickUsername(activity));
		// Clearing the account empties the username field and the stored id and token. The account
		// history list is kept.
		account.clearAccount(activity);
		assertNull(account.username);
		assertNull(new UserAccount().getUsrId(activity));
		assertNull(new UserAccount().getToken(activity));
		assertEquals("[\"bob222\",\"alice1\"]", prefs.getString("accountList", null));
	}

	@Test
	public void channelIdFromTheApkOrTheFixedDefault() throws Exception {
		// The channel id is the suffix of a META-INF/jychannel_<id> entry in the APK at sourceDir,
		// so jychannel_abc gives abc.
		ApplicationInfo app = activity.getApplicationInfo();
		app.sourceDir = apk("META-INF/jychannel_abc");
		assertEquals("abc", SdkUtils.getChannelId(activity));
		// No such entry, an empty suffix, or an unreadable path each fall back to the fixed
		// default id.
		for (String entry : new String[] {"META-INF/MANIFEST.MF", "META-INF/jychannel_"}) {
			app.sourceDir = apk(entry);
			assertEquals("Q36300000002162", SdkUtils.getChannelId(activity));
		}
		app.sourceDir = "/no/such.apk";
		assertEquals("Q36300000002162", SdkUtils.getChannelId(activity));
	}
}
