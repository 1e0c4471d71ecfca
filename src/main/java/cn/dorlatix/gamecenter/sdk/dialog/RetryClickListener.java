/*
 * Click handler that calls installApk on the download dialog again, without downloading anything.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.view.View;

final class RetryClickListener implements View.OnClickListener
{
    private DownloadDialog dialog;

    RetryClickListener(DownloadDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        this.dialog.installApk();
    }
}
