/*
 * Drives YFGameSDK.init against the test server, whose version and forceUpdate fields decide
 * whether an update dialog appears before the splash finishes. The completion callback only
 * increments finished, so each test reads that counter to see whether, and how often, init
 * reported back. One test covers the normal splash and one covers a stopped server. One covers an
 * optional update skipped with back and one a forced update that survives a failed download and
 * ends in the install intent. The exit test checks that the exit dialog reports close and confirm
 * to its listener in order.
 */
package cn.dorlatix.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import cn.dorlatix.SdkTestBase;
import cn.dorlatix.gamecenter.sdk.dialog.ExitGameDialog;
import cn.dorlatix.gamecenter.sdk.dialog.InitDialog;
import cn.dorlatix.gamecenter.sdk.listener.ExitGameListener;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Init with its update check, and the exit dialog. */
public class InitJobTest extends SdkTestBase {
	/**
	 * JUnit makes a new test instance per test method, so this counter starts at zero in each
	 * test.
	 */
	private int finished;

	/**
	 * The server fields are set before init because the update check that init starts reads them
	 * from the server's reply.
	 */
	private void init(String version, boolean force) {
		server.version = version;
		server.forceUpdate = force;
		YFGameSDK.init(activity, appInfo(), () -> finished++);
	}

	/** The newest showing dialog that has the named view (update dialogs are package-private). */
	private Dialog shown(String viewName) {
		// At first the latest dialog can be another one, such as the splash. Waiting until it also
		// holds the named view picks the update or download dialog, which the test cannot name by
		// class.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& view(ShadowDialog.getLatestDialog(), viewName) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for the install intent; the permission requests before it are passed over. */
	private void installIntent() {
		// A one-element array lets the lambda keep the intent it took. Each poll consumes one
		// started activity, so the permission-request intents before the install are dropped until
		// an ACTION_VIEW arrives.
		final Intent[] intent = {null};
		waitFor(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(intent[0].getAction()));
		// The APK MIME type is what marks this view intent as a package install.
		assertEquals("application/vnd.android.package-archive", intent[0].getType());
	}

	@Test
	public void initShowsTheSplashAndFinishes() {
		init("", false);
		Dialog splash = dialog(InitDialog.class);
		waitFor(() -> finished == 1);
		// Once the callback has run, the splash is complete and has dismissed itself.
		assertTrue(InitDialog.complete);
		assertFalse(splash.isShowing());
	}

	@Test
	public void initFinishesWhenTheServerIsUnreachable() throws Exception {
		// With the server stopped the update check cannot reach it, yet init still calls back
		// once. The finally block restarts the server so later tests find it running.
		server.stop();
		try {
			init("", false);
			waitFor(() -> finished == 1);
		} finally {
			server.start();
		}
		assertTrue(InitDialog.complete);
	}

	@Test
	public void optionalUpdateCanBeSkipped() {
		init("1.0.1", false);
		Dialog update = shown("fengche_update_msg_version");
		assertEquals("1.0.1", text(update, "fengche_update_msg_version"));
		assertEquals(0, finished);
		// Back on an optional update counts as a skip: finished goes from 0 to 1 and the check is
		// marked done, but complete stays false because the splash path did not run.
		update.onBackPressed();
		assertEquals(1, finished);
		assertTrue(InitDialog.updateChecked);
		assertFalse(InitDialog.complete);
	}

	@Test
	public void forcedUpdateDownloadsAndInstalls() throws Exception {
		// Creates the folder that the update is written into, Download/update.apk on external
		// storage.
		new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
		init("2.0.0", true);
		Dialog update = shown("fengche_update_msg_version");
		// On a forced update, back is ignored and the dialog stays up.
		update.onBackPressed();
		assertTrue(update.isShowing());
		// a download that fails leaves no part of the file behind: the next try downloads it anew
		server.stop();
		try {
			// With the server down the download fails, and that failure surfaces as an
			// AlertDialog.
			click(update, "fengche_update_msg_download_sub");
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		} finally {
			server.start();
		}
		// A fresh InitDialog repeats the update check, so the same forced update dialog comes back
		// for the second download try.
		new InitDialog(activity, () -> finished++).show();
		update = shown("fengche_update_msg_version");
		click(update, "fengche_update_msg_download_sub");
		Dialog download = shown("fengche_update_task_download_per");
		installIntent();
		assertEquals("100%", text(download, "fengche_update_task_download_per"));
		// The finished file is 64 * 1024 = 65536 bytes long.
		assertEquals(64 * 1024, new File(Environment.getExternalStorageDirectory(), "Download/update.apk").length());
		assertEquals("立即安装", text(download, "fengche_update_task_download_cancel"));
		// The cancel button now carries the install label, and clicking it fires the install
		// intent again. finished stays 0 because a forced update never lets init complete.
		click(download, "fengche_update_task_download_cancel");
		installIntent();
		assertEquals(0, finished);
	}

	@Test
	public void exitDialogReportsCloseAndConfirm() {
		init("", false);
		waitFor(() -> finished == 1);
		final StringBuilder result = new StringBuilder();
		ExitGameListener listener = new ExitGameListener() {
			public void exitGameSuccess() {
				result.append("success");
			}

			public void exitGameFail() {
				result.append("fail,");
			}
		};
		// The first exit is closed with the close button, which calls exitGameFail. The second is
		// confirmed, which calls exitGameSuccess, so the builder reads "fail,success" in call
		// order.
		YFGameSDK.getInstance().exit(activity, listener);
		ExitGameDialog exit = dialog(ExitGameDialog.class);
		click(exit, "fengche_sdk_exit_game_close");
		assertFalse(exit.isShowing());
		YFGameSDK.getInstance().exit(activity, listener);
		click(dialog(ExitGameDialog.class), "fengche_exit_sub_btn");
		assertEquals("fail,success", result.toString());
	}
}
