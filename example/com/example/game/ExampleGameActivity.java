package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gztfgame.sdk.callback.TFHttpCallBack;
import com.gztfgame.sdk.model.TFAppInfo;
import com.gztfgame.sdk.model.TFPayInfo;
import com.lormetra.platform.ThirdPlatform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game's main activity as a game uses the SDK: it hands itself to ThirdPlatform, forwards its
 * lifecycle, and its buttons call login, pay, subData, logout and exit. Every callback is printed.
 */
public class ExampleGameActivity extends Activity {
	static final String SERVER_ID = "1", SERVER_NAME = "S1", ROLE_ID = "r1001", ROLE_NAME = "Hero";

	/** The callbacks received so far, in order. */
	final List<JSONObject> callbacks = new ArrayList<JSONObject>();
	private final ThirdPlatform sdk = ThirdPlatform.getInstance();
	private final TFHttpCallBack callBack = new TFHttpCallBack() {
		@Override
		public void onSuccess(JSONObject json) {
			System.out.println("   [game] callback onSuccess " + json);
			callbacks.add(json);
		}

		@Override
		public void onFailure(JSONObject json) {
			System.out.println("   [game] callback onFailure " + json);
			callbacks.add(json);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TFAppInfo.CP_APPID = "1001";
		TFAppInfo.CHANNEL_ID = "1";
		TFAppInfo.USE_GAME_EXIT = true;
		sdk.init(this);
		ThirdPlatform.setCallBack(callBack);
		sdk.onCreate(savedInstanceState);
	}

	@Override protected void onStart() { super.onStart(); sdk.onStart(); }
	@Override protected void onResume() { super.onResume(); sdk.onResume(); }
	@Override protected void onRestart() { super.onRestart(); sdk.onRestart(); }
	@Override protected void onPause() { super.onPause(); sdk.onPause(); }
	@Override protected void onStop() { super.onStop(); sdk.onStop(); }
	@Override protected void onDestroy() { super.onDestroy(); sdk.onDestroy(); }
	@Override protected void onNewIntent(Intent intent) { super.onNewIntent(intent); sdk.onNewIntent(intent); }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sdk.onActivityResult(requestCode, resultCode, data);
	}

	/** The SDK asks whether to exit; the answer comes back as callback "19". */
	@Override
	public void onBackPressed() {
		sdk.onBackPressed();
	}

	public void login() {
		sdk.login(new JSONObject(), callBack);
	}

	/** Fills the TF order (fee in cents) for the current role, then pays. */
	public void pay(String cpOrderId, String product, int fee) {
		TFPayInfo order = TFPayInfo.getInstance();
		order.setCp_trade_id(cpOrderId);
		order.setProductName(product);
		order.setTotal_fee(String.valueOf(fee));
		order.setMoney_type("CNY");
		order.setExtra("example");
		order.setNotify_urla("https://game.example/pay/notify");
		order.setServer_id(SERVER_ID);
		order.setServerName(SERVER_NAME);
		order.setRole_id(ROLE_ID);
		order.setRole_name(ROLE_NAME);
		order.setroleLevel("12");
		sdk.pay();
	}

	/** Reports the role: type 3 entering the game, 4 a level up. */
	public void subData(int type, int level) {
		JSONObject role = new JSONObject();
		try {
			role.put("dataType", type);
			role.put("CP_ServerID", SERVER_ID);
			role.put("CP_ServerName", SERVER_NAME);
			role.put("roleID", ROLE_ID);
			role.put("roleName", ROLE_NAME);
			role.put("roleLevel", String.valueOf(level));
			role.put("roleCreateTime", "1700000000");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		sdk.subData(role);
	}

	public void logout() {
		sdk.logout(callBack);
	}

	public void exit() {
		sdk.exit(new JSONObject(), callBack);
	}
}
