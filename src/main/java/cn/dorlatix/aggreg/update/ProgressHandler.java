/*
 * Shows each download progress message on the owner's dialog. It runs on the Looper the handler
 * was built on, so an obj of 51 shows as "51%".
 */
package cn.dorlatix.aggreg.update;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
    private ProgressHandler() {
    }

    private ApkDownloader owner;

    ProgressHandler(ApkDownloader owner, byte b) {
        this();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.owner.progressDialog.messageView.setText(msg.obj + "%");
    }
}
