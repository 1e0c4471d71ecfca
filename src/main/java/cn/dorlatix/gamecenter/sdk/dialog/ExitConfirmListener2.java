/*
 * Submit-button handler for the exit dialog: it dismisses the dialog, then reports a successful
 * exit to the game's exit listener.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.view.View;

final class ExitConfirmListener2 implements View.OnClickListener {

	private ExitGameDialog dialog;

	ExitConfirmListener2(ExitGameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		dialog.exitListener.exitGameSuccess();
	}

}
