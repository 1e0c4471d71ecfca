/*
 * Checks the SMS code sent to the account's current phone, running off the UI thread. It posts the
 * stored user id, the dialog's phone and the entered code as JSON to the verify-phone address. The
 * user id and token go into the signed parameters, and the raw reply is passed to authHandler with
 * what left at 0.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Message;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import java.util.Map;

import org.json.JSONObject;

final class VerifyCodeTask implements Runnable {
    private UserCenterDialog dialog;
    private final String code;

    VerifyCodeTask(UserCenterDialog dialog, String code) {
        this.dialog = dialog;
        this.code = code;
    }

    @Override
    public void run() {
        try {
            AppInfo appInfo = YFGameSDK.getInstance().getAppInfo();
            SdkConfig sdkConfig = SdkConfig.getInstance();
            UserAccount userAccount = UserAccount.getInstance();
            JSONObject json = new JSONObject();
            json.put("id", userAccount.usrId);
            // The phone is read from the dialog, which took it from userInfo, not from any input
            // field.
            json.put("phone", dialog.phone);
            json.put("code", code);
            Map<String, String> params = PayResult.buildSignedParams(SdkUtils
                    .getChannelId(dialog.activity), appInfo.getGameId(), appInfo.getClientKey(), userAccount.usrId, userAccount.token);
            // A null phone is still sent, since put with a null value drops the key rather than
            // failing.
            String res = PayResult.httpPost(sdkConfig.getVerifyPhoneUrl(), params, json.toString());
            Message msg = new Message();
            msg.obj = res;
            dialog.authHandler.sendMessage(msg);
        } catch (Exception e) {
            // On any failure nothing is posted, so AuthHandler does not run and does not hide the
            // loading dialog.
            e.printStackTrace();
        }
    }
}
