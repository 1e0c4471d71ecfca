/*
 * Close-button handler for the exit dialog: it dismisses the dialog, then tells the game's exit
 * listener that exiting failed.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.view.View;

final class ExitCancelListener implements View.OnClickListener {

	private ExitGameDialog dialog;

	ExitCancelListener(ExitGameDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		dialog.exitListener.exitGameFail();
	}

}
