package cn.dorlatix.gamecenter.sdk;

import android.os.Handler;
import android.os.Message;

/**
 * Every message, whatever its what value, is forwarded to FloatButton.playHideAnimation.
 */
final class FloatButtonHandler extends Handler {

    private FloatButton floatButton;


    FloatButtonHandler(FloatButton floatButton) {
        this.floatButton = floatButton;
    }

    @Override
    public final void handleMessage(Message msg) {
        FloatButton.playHideAnimation(floatButton);

    }
}
