/*
 * Drives ExampleGameActivity through one whole session under Robolectric while a local
 * PlatformServer answers the SDK's requests. Every step waits through waitFor, which idles the
 * main looper until a condition holds, so work posted to the main thread gets delivered. dialog
 * finds the newest showing dialog by class name, view resolves widgets by resource name, and press
 * logs and clicks. The counters dialogsSeen and callbacksSeen let shown and callback report each
 * dialog and callback once, in arrival order, so the steps must run in the sequence written.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.dorlatix.gamecenter.sdk.activity.PayActivity;
import cn.dorlatix.gamecenter.sdk.dialog.InitDialog;

import com.gztfgame.sdk.model.TFAppInfo;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import stub.server.PlatformServer;

/**
 * Plays the game's part against the stand-in server: init, registration and login typed into the
 * SDK's dialogs, a payment (ends unpaid), a role upload, logout and exit. Run: mvn -B -q test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ExampleRun {
	/**
	 * Set once the activity is built; view uses it to resolve resource ids and callback reads its
	 * callback list.
	 */
	private ExampleGameActivity game;
	/**
	 * Marks for what shown has already listed and callback has already returned; both only grow.
	 */
	private int dialogsSeen, callbacksSeen;

	@Test
	public void run() throws Exception {
		// Listens on port 18443 for the whole run; the finally block stops it even when a step
		// fails.
		PlatformServer server = new PlatformServer(18443, "");
		server.start();
		try {
			// Granted before setup, because setup runs onCreate and with it sdk.init.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			// setup drives create, start and resume, so the SDK's init and lifecycle hooks have
			// all run when it returns.
			ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
			game = controller.get();
			// Init counts as done only when InitDialog reports complete and no dialog of any kind
			// is still on screen.
			waitFor("init", () -> InitDialog.complete && !showing());
			// dialogsSeen is still 0 here, so shown lists every dialog opened during init.
			step("init", "showed " + shown() + " and closed them; game centre init complete: " + InitDialog.complete);

			game.login();
			// Each press waits for that exact dialog to be the newest showing one, so this chain
			// must follow the SDK's screen order: agreement, phone login, account login,
			// registration.
			press(dialog("AgreementDialog"), "fengche_login_agreement_agree", "agree");
			press(dialog("MobileLoginDialog"), "fengche_login_go_login", "go to account login");
			press(dialog("LoginDialog"), "fengche_login_go_register", "go to registration");
			Dialog register = dialog("GuestLoginDialog");
			// Millisecond clock modulo one million, e.g. 1700000123456 gives player123456, so
			// repeated runs usually register a fresh name.
			String account = "player" + System.currentTimeMillis() % 1000000;
			((TextView) view(register.getWindow(), "fengche_reg_account")).setText(account);
			((TextView) view(register.getWindow(), "fengche_reg_psw")).setText("secret123");
			press(register, "fengche_reg_sub", "typed " + account + " / secret123, submit");
			// Phone binding and real-name pages follow registration here; each is closed rather
			// than filled.
			press(dialog("BindPhoneDialog2"), "fengche_bind_phone_close", "close (skip phone binding)");
			press(dialog("RealNameDialog2"), "fengche_sdk_real_name_close", "close (skip real name)");
			// The first callback of the run is the login result, since nothing has called back
			// before it.
			JSONObject login = callback();
			step("TF login", "callback type " + login.opt("type") + ", nick_name " + login.opt("nick_name")
					+ "; server account " + account + " has id " + server.account(account).get("id"));

			// 600 is in cents, i.e. 6.00 CNY; the order id carries the clock so each run's id
			// differs.
			game.pay("cp" + System.currentTimeMillis(), "60 gems", 600);
			// Robolectric records started activities instead of launching them; peek waits without
			// consuming the intent that get then takes.
			waitFor("pay page", () -> shadowOf(game).peekNextStartedActivity() != null);
			Intent intent = shadowOf(game).getNextStartedActivity();
			// The pay page is built by hand from that intent, running its own create, start and
			// resume.
			Activity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
			step("pay", "TF bill " + TFAppInfo.BILL_NO + "; SDK opened " + pay.getClass().getSimpleName() + ": '"
					+ text(pay.getWindow(), "fengche_pay_order_product_name") + "', '" + text(pay.getWindow(), "fengche_pay_order_sub") + "'");
			view(pay.getWindow(), "fengche_pay_order_sub").performClick();
			step("pay", "confirmed with Alipay; SDK showed '" + text(dialog("MessageDialog").getWindow(), "fengche_msg_dialog_text") + "'");
			view(pay.getWindow(), "fengche_sdk_pay_close").performClick();
			step("pay", "closed the pay page, finishing: " + pay.isFinishing());

			game.subData(3, 12);
			// Exact match on 2: if a third record arrives between polls, the count passes 2 and
			// the wait times out.
			waitFor("role upload", () -> server.roles().size() == 2);
			for (Map<String, String> role : server.roles()) {
				step("role", "server recorded " + role.get("path") + ": role " + role.get("role_id") + " " + role.get("role_name")
						+ " level " + role.get("role_level") + " on server " + role.get("server_id") + " (user " + role.get("user_id") + ")");
			}

			game.logout();
			// callback consumes the next unread entry, so this is the logout result and not the
			// login one read earlier.
			step("logout", "callback " + callback());
			game.exit();
			press(dialog("ExitGameDialog"), "fengche_exit_sub_btn", "confirm");
			step("exit", "callback " + callback());
			// Tearing down runs the game's onPause, onStop and onDestroy, each forwarded to the
			// SDK.
			controller.pause().stop().destroy();
		} finally {
			server.stop();
		}
	}

	private static void step(String name, String text) {
		System.out.println("== " + name + ": " + text);
	}

	private void press(Dialog dialog, String id, String what) {
		step(dialog.getClass().getSimpleName(), what);
		view(dialog.getWindow(), id).performClick();
	}

	private View view(Window window, String name) {
		// Resolved by name in the game's package; an unknown name gives identifier 0, no view is
		// found, and the caller's cast or click fails.
		return window.findViewById(game.getResources().getIdentifier(name, "id", game.getPackageName()));
	}

	private String text(Window window, String name) {
		return ((TextView) view(window, name)).getText().toString();
	}

	/** The newest dialog, once it is a showing one of this class. */
	private static Dialog dialog(final String name) throws InterruptedException {
		// Only the newest dialog is checked, so an earlier dialog of the same class does not
		// satisfy the wait.
		waitFor(name, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().getClass().getSimpleName().equals(name));
		return ShadowDialog.getLatestDialog();
	}

	private static boolean showing() {
		// True if any dialog ever shown is still on screen.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** The dialogs shown since the last call. */
	private String shown() {
		List<Dialog> all = ShadowDialog.getShownDialogs();
		StringBuilder names = new StringBuilder();
		// From index dialogsSeen on: with 3 seen and 5 shown, this names the 4th and 5th.
		for (Dialog dialog : all.subList(dialogsSeen, all.size())) {
			names.append(names.length() == 0 ? "" : ", ").append(dialog.getClass().getSimpleName());
		}
		// Moving the mark makes the next call list only later dialogs.
		dialogsSeen = all.size();
		return "[" + names + "]";
	}

	/** The next callback the game received. */
	private JSONObject callback() throws InterruptedException {
		waitFor("callback", () -> game.callbacks.size() > callbacksSeen);
		// Index callbacksSeen is the oldest unread; incrementing after get consumes it, so each
		// callback is returned once, in arrival order.
		return game.callbacks.get(callbacksSeen++);
	}

	/** Runs the main looper until done; the SDK's requests finish on their own threads meanwhile. */
	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// A 20-second deadline for the whole wait, checked before each poll.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "; newest dialog: " + ShadowDialog.getLatestDialog());
			}
			// Robolectric's main looper runs queued tasks only when idled, so handler messages and
			// main-thread posts are delivered here.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
