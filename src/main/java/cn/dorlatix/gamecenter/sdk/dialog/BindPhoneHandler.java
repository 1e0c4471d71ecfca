/*
 * Receives the bind reply on the main thread and hides the loading indicator first in every case.
 * On errorCode 0 it finishes the login through completeLogin. Otherwise it shows the server's msg,
 * or a network-failure toast if the reply is null or not valid JSON.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class BindPhoneHandler extends Handler {
    private BindPhoneDialog2 dialog;

    BindPhoneHandler(BindPhoneDialog2 bindPhoneDialog2) {
        this.dialog = bindPhoneDialog2;
    }

    @Override
    public final void handleMessage(Message message) {
        LoadingDialog.dismissLoading();
        try {
            JSONObject jsonObject = new JSONObject((String) message.obj);
            if (jsonObject.getInt("errorCode") == 0) {
                this.dialog.dismiss();
                this.dialog.completeLogin();
                return;
            }
            this.dialog.showToast(jsonObject.getString("msg"), 2000);
        } catch (Exception e) {
            this.dialog.showToast("连接服务器失败，请检查网络", 2000);
            e.printStackTrace();
        }
    }
}
