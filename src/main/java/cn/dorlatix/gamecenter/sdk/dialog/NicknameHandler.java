/*
 * Runs on the thread that created it and turns the nickname server reply into UI. An errorCode of
 * 0 closes the edit page, reopens UserCenterDialog2 and shows a success toast; any other code
 * shows the server's msg text.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class NicknameHandler extends Handler {

    private NicknameDialog dialog;

    NicknameHandler(NicknameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        // The spinner is cleared before the showing check, so it goes away even if the page was
        // closed meanwhile.
        LoadingDialog.dismissLoading();
        if (!dialog.isShowing()) {
            return;
        }
        try {
            String respStr = (String) msg.obj;
            JSONObject respObj = new JSONObject(respStr);
            if (respObj.getInt("errorCode") == 0) {
                dialog.dismiss();
                UserCenterDialog2 dialog2 = new UserCenterDialog2(dialog.activity);
                dialog2.show();
                dialog.showToast("修改成功", 2000);
            } else {
                dialog.showToast(respObj.getString("msg"), 2000);
            }
        } catch (Exception e) {
            dialog.showToast("数据解析失败", 2000);
            e.printStackTrace();
        }
    }
}
