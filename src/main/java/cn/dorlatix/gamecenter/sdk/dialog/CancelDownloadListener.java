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
        new Thread(new CloseConnectionsTask(this)).start();
        this.dialog.dismiss();
        if (this.dialog.showInstallButton) {
            this.dialog.activity.finish();
            System.exit(0);
        } else {
            InitDialog.exitConfirmed = true;
            this.dialog.listener.initFinish();
        }
    }
}
