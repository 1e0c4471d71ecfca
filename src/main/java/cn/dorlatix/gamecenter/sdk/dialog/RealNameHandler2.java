/*
 * Handles the real-name reply on the thread that created it. A non-zero errorCode shows the
 * server's msg and keeps the form open for another try. Zero clears the real-name reminder flag,
 * restores the float button, closes the dialog and completes login through the listener if one was
 * given. Any exception, including an unparsable reply, shows a connection-failure toast.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Handler;
import android.os.Message;

import cn.dorlatix.gamecenter.sdk.FloatButton;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;

import org.json.JSONObject;

final class RealNameHandler2 extends Handler {
    private RealNameDialog2 dialog;


    RealNameHandler2(RealNameDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        LoadingDialog.dismissLoading();
        try {
            String respStr = (String) msg.obj;
            JSONObject respObj = new JSONObject(respStr);
            if (respObj.getInt("errorCode") != 0) {
                dialog.showToast(respObj.getString("msg"), 2000);
                return;
            }

            // Clearing the reminder flag comes before dismissal, so anything triggered by the
            // login callback already sees verification as done.
            SdkConfig.getInstance().setRealNameReminderDue(false);
            FloatButton.getInstance(dialog.activity).isDialogShow = false;
            FloatButton.getInstance(dialog.activity).show();
            dialog.dismiss();

            if (dialog.loginListener != null) {
                dialog.loginListener.loginSuccess(dialog.userId, dialog.token);
            }
        } catch (Exception e) {
            dialog.showToast("连接服务器失败，请检查网络", 2000);
            e.printStackTrace();
        }
    }
}
