package cn.dorlatix.gamecenter.sdk.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;

/**
 * The logged-in session. saveAccount keeps it in the fields and in the preferences file so the
 * next start can log in automatically; the getters fall back to the stored values.
 */
public class UserAccount {
	private static UserAccount instance = null;
	public String usrId;
	public String username;
	public String token;
	public String quickUsername;

	public static UserAccount getInstance() {
		if (instance == null) {
			instance = new UserAccount();
		}
		return instance;
	}

	private static SharedPreferences prefs(Activity activity) {
		return activity.getSharedPreferences("dkhjfksdhfkjdshlfjhsdhflsdjhfkjfsdhjkhf", Context.MODE_MULTI_PROCESS);
	}

	public String getUsrId(Activity activity) {
		return TextUtils.isEmpty(usrId) ? prefs(activity).getString("usrId", null) : usrId;
	}

	public String getUsername(Activity activity) {
		return TextUtils.isEmpty(username) ? prefs(activity).getString("username", null) : username;
	}

	public String getToken(Activity activity) {
		return TextUtils.isEmpty(token) ? prefs(activity).getString("token", null) : token;
	}

	public String getQuickUsername(Activity activity) {
		return TextUtils.isEmpty(quickUsername) ? prefs(activity).getString("quickUsername", null) : quickUsername;
	}

	/**
	 * Also moves the login name to the end of accountList, the history LoginDialog lists and
	 * prefills from its last entry.
	 */
	public void saveAccount(Activity activity, String username, String usrId, String token) {
		this.username = username;
		this.usrId = usrId;
		this.token = token;
		SharedPreferences sp = prefs(activity);
		JSONArray accounts = new JSONArray();
		try {
			JSONArray old = new JSONArray(sp.getString("accountList", "[]"));
			for (int i = 0; i < old.length(); i++) {
				if (!old.getString(i).equals(username)) {
					accounts.put(old.getString(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		accounts.put(username);
		sp.edit().putString("username", username).putString("usrId", usrId).putString("token", token)
				.putString("accountList", accounts.toString()).apply();
	}

	public void clearAccount(Activity activity) {
		usrId = null;
		username = null;
		token = null;
		prefs(activity).edit().remove("usrId").remove("username").remove("token").apply();
	}
}
