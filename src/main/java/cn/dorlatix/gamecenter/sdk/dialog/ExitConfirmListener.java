/*
 * Handles the confirm button of the download dialog's exit prompt. It closes the prompt, then ends
 * the app when the update is forced. Otherwise it marks the exit as confirmed and reports init
 * finished, without closing the connections or deleting the file.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener
{
    private DownloadDialog dialog;

    ExitConfirmListener(DownloadDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void onClick(DialogInterface dialogInterface, int which)
    {
        dialogInterface.dismiss();
        if (this.dialog.forceUpdate) {
            this.dialog.activity.finish();
            System.exit(0);
        } else {
            InitDialog.exitConfirmed = true;
            this.dialog.listener.initFinish();
        }
    }
}
