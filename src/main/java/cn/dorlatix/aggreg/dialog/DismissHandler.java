/*
 * Dismisses its MessageDialog on any message, ignoring the content, and runs on the looper of the
 * thread that created it.
 */
package cn.dorlatix.aggreg.dialog;

import android.os.Handler;
import android.os.Message;

/**
 * 关闭消息框的处理器
 */
final class DismissHandler extends Handler {

    private MessageDialog dialog;

    DismissHandler(MessageDialog dialog) {
        this.dialog = dialog;
    }




    @Override
    public final void handleMessage(Message msg) {
        dialog.dismiss();
    }

}
