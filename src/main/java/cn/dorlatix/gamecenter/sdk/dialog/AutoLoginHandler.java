/*
 * Handles the token-check reply on the main thread. An errorCode of 0 is forwarded unchanged to
 * the dialog's LoginResultHandler as message what 4. Any other code, or a reply that fails to
 * parse, sends the dialog to showLoginFailed.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class AutoLoginHandler extends Handler {
    private AutoLoginDialog dialog;

    AutoLoginHandler(AutoLoginDialog autoLoginDialog) {
        this.dialog = autoLoginDialog;
    }

    @Override
    public final void handleMessage(Message message) {
        String response = (String) message.obj;
        // Ignore the response if the user already closed the dialog or switched accounts.
        if (this.dialog.isShowing() && this.dialog.timer != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("errorCode") == 0) {
                    // A fresh Message is built because the incoming one is still being dispatched
                    // and cannot be sent again.
                    Message loginMessage = new Message();
                    loginMessage.what = 4;
                    loginMessage.obj = response;
                    this.dialog.loginHandler.sendMessage(loginMessage);
                    return;
                }
                this.dialog.showLoginFailed();
            } catch (Exception e) {
                this.dialog.showLoginFailed();
                e.printStackTrace();
            }
        }
    }
}
