/*
 * Handles the update dialog's download button. An empty or null URL only shows a toast and keeps
 * the update dialog open. Otherwise the update dialog is replaced by a DownloadDialog carrying the
 * same listener, URL and force flag.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.text.TextUtils;
import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
    private UpdateDialog dialog;

    DownloadClickListener(UpdateDialog updateDialog) {
        this.dialog = updateDialog;
    }

    @Override
    public final void onClick(View view) {
        if (TextUtils.isEmpty(this.dialog.downloadUrl)) {
            this.dialog.showToast("下载地址为空，请联系客服", 2000);
            return;
        }
        this.dialog.dismiss();
        new DownloadDialog(this.dialog.activity, this.dialog.listener, this.dialog.downloadUrl, this.dialog.forceUpdate).show();
    }
}
