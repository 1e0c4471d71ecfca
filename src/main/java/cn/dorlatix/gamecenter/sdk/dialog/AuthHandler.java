/*
 * Handles the JSON reply that VerifyCodeTask posts after checking a UserCenterDialog's SMS code.
 * On errorCode 0 it closes the dialog and opens the next page chosen by its mode; on any other
 * code it toasts the server's msg.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * 处理验证码校验的服务器返回数据
 */

final class AuthHandler extends Handler {
    private UserCenterDialog ui;

    AuthHandler(UserCenterDialog ui) {
        this.ui = ui;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs before the isShowing check, so loading is hidden even when the reply is dropped.
        LoadingDialog.dismissLoading();
        // A reply that arrives after the dialog was closed causes no toast and no navigation.
        if (ui.isShowing()) {
            try {
                // A null or non-JSON body, or a missing errorCode or msg, lands in the catch.
                JSONObject jsonObject = new JSONObject((String) msg.obj);
                if (jsonObject.getInt("errorCode") == 0) {
                    ui.dismiss();
                    // 进入更换手机流程 步骤二
                    if (ui.mode == DialogMode.MODE_CHANGE) {
                        BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(ui.activity, ui.userInfo);
                        bindPhoneDialog.show();
                    } else if (ui.mode == DialogMode.MODE_BINDING) {
                        UserCenterDialog3 uiDialog3 = new UserCenterDialog3(ui.activity, ui.userInfo);
                        uiDialog3.show();
                    }
                    ui.showToast("验证成功", 2000);
                } else {
                    String message = jsonObject.getString("msg");
                    ui.showToast(message, 2000);
                }
            } catch (Exception e) {
                ui.showToast("数据解析失败", 2000);
                e.printStackTrace();
            }
        }
    }
}
