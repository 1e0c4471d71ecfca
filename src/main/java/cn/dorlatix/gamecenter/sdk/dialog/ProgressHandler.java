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
        int p = Integer.valueOf(progress).intValue();
        this.dialog.percentText.setText(p + "%");
        this.dialog.progressBar.setProgress(p);
    }
}
