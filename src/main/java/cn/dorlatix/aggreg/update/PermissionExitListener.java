/*
 * Button handler for the storage-permission dialog: it closes the dialog, finishes the SDK's
 * current activity and ends the process.
 */
package cn.dorlatix.aggreg.update;

import android.content.DialogInterface;

import cn.dorlatix.aggreg.YFSDK;

final class PermissionExitListener implements DialogInterface.OnClickListener {
    private ApkDownloader downloader;

    PermissionExitListener(ApkDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        YFSDK.getInstance().getContext().finish();
        System.exit(0);
    }
}
