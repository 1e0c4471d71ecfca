/*
 * Handles the JSON reply that BindPhoneTask posts after a bind request. On errorCode 0 it saves
 * any returned token and then replaces BindPhoneDialog with UserCenterDialog2; on any other code
 * it toasts the server's msg.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.dorlatix.gamecenter.sdk.model.UserAccount;

import org.json.JSONObject;

/**
 * 绑定手机的数据 handler
 */

final class BindHandler extends Handler {
    private BindPhoneDialog dialog;

    BindHandler(BindPhoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        // 隐藏 LoadingDialog
        LoadingDialog.dismissLoading();
        // There is no isShowing check here, so a reply is applied even if the dialog was already
        // closed.
        try {
            JSONObject jsonObject = new JSONObject((String) msg.obj);
            if (jsonObject.getInt("errorCode") == 0) {
                // If data or either key is missing, getString throws and the network-failure toast
                // is shown instead.
                String token = jsonObject.getJSONObject("data").getString("token");
                String username = jsonObject.getJSONObject("data").getString("user_login");
                // An empty token leaves the saved account untouched, but the dialog still closes
                // as a success.
                if (!TextUtils.isEmpty(token)) {
                    // The user id is reread from the stored account, so only the login name and
                    // the token change.
                    UserAccount.getInstance().saveAccount(dialog.activity, username, UserAccount
                            .getInstance().getUsrId(dialog.activity), token);
                }
                dialog.dismiss();
                new UserCenterDialog2(dialog.activity).show();
                dialog.showToast("绑定成功", 2000);
            } else {
                String message = jsonObject.getString("msg");
                dialog.showToast(message, 2000);
            }
        } catch (Exception e) {
            dialog.showToast("连接服务器失败，请检查网络", 2000);
            e.printStackTrace();
        }
    }
}
