/*
 * Button handler for the failed-download dialog: it closes the dialog, finishes the SDK's current
 * activity and ends the process.
 */
package cn.dorlatix.aggreg.update;

import android.content.DialogInterface;

import cn.dorlatix.aggreg.YFSDK;

final class DownloadFailExitListener implements DialogInterface.OnClickListener {
    private DownloadTask task;

    DownloadFailExitListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        YFSDK.getInstance().getContext().finish();
        System.exit(0);
    }
}
