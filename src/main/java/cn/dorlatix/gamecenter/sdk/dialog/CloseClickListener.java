/*
 * Click handler that closes the H5 pay dialog it was built with, attached to that dialog's close
 * button.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	private H5PayDialog dialog;

    CloseClickListener(H5PayDialog dialog) {
		this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
