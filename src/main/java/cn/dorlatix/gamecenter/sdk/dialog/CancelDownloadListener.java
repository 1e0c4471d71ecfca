/*
 * Handles the cancel button of the download dialog. It closes the transfer's connection and
 * streams on a new thread, then dismisses the dialog. If the update is forced it ends the app;
 * otherwise it marks the exit as confirmed and reports init as finished.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.view.View;

final class CancelDownloadListener implements View.OnClickListener
{
    DownloadDialog dialog;

    private CancelDownloadListener(DownloadDialog dialog)
    {
        this.dialog = dialog;
    }

    CancelDownloadListener(DownloadDialog downloadDialog, byte ignored)
    {
        this(downloadDialog);
    }

    public final void onClick(View view)
    {
        // Closing runs on its own thread, so onClick goes on at once without waiting for the
        // disconnects.
        new Thread(new CloseConnectionsTask(this)).start();
        this.dialog.dismiss();
        if (this.dialog.forceUpdate) {
            // The exit ends the download unfinished, and the next start would install what it wrote.
            this.dialog.apkFile.delete();
            this.dialog.activity.finish();
            System.exit(0);
        } else {
            InitDialog.exitConfirmed = true;
            this.dialog.listener.initFinish();
        }
    }
}
