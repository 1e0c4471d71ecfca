package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Handler;
import android.os.Message;

/**
 * Bound to the Looper of the thread that creates it. what 1 carries the gift reply and what 0 the
 * gift list reply, both as String.
 */
final class UiHandler extends Handler {
    private GiftsDialog dialog;

    private UiHandler(GiftsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The byte argument only selects this constructor, and its value is not read.
     */
    UiHandler(GiftsDialog dialog, byte marker) {
        this(dialog);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // The loading dialog closes before the reply is handled, even when handling fails.
                LoadingDialog.dismissLoading();
                GiftsDialog.showGiftDetails(dialog, (String) msg.obj);
                break;
            }

            case 0:
                GiftsDialog.showGiftList(dialog, (String) msg.obj);
                break;
        }
    }
}
