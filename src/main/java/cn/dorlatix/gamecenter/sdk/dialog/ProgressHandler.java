/*
 * Shows download progress: each message carries a percentage string from DownloadTask, which is
 * parsed and written to the percent label and the progress bar.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler
{
    private DownloadDialog dialog;

    private ProgressHandler(DownloadDialog dialog)
    {
        this.dialog = dialog;
    }

    ProgressHandler(DownloadDialog downloadDialog, byte ignored)
    {
        this(downloadDialog);
    }

    public final void handleMessage(Message msg)
    {
        String progress = (String)msg.obj;
        // Example: "50" becomes the label "50%" and progress 50; a non-numeric string would throw
        // NumberFormatException here.
        int percent = Integer.valueOf(progress).intValue();
        this.dialog.percentText.setText(percent + "%");
        this.dialog.progressBar.setProgress(percent);
    }
}
