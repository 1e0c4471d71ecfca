/*
 * Button handler that only closes its dialog; it serves as the decline button of an optional
 * update, so the app keeps running.
 */
package cn.dorlatix.aggreg.update;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    private SdkHelper helper;

    DismissListener(SdkHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
