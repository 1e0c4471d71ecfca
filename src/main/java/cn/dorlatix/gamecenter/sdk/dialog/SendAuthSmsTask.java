/*
 * Requests an SMS code for the phone already tied to the account, running on a background thread.
 * The phone and the type PLAYER_VERIFICATION go as query values, together with
 * PayResult.buildSignedParams output built without a user id or token. The raw reply goes to the
 * dialog's smsHandler with what set to 1.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Message;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送验证码任务
 */
final class SendAuthSmsTask implements Runnable {
    private UserCenterDialog dialog;
    private final String phone;

    SendAuthSmsTask(UserCenterDialog dialog, String phone) {
        this.dialog = dialog;
        this.phone = phone;
    }

    @Override
    public void run() {
        try {
            AppInfo appInfo = YFGameSDK.getInstance().getAppInfo();
            SdkConfig sdkConfig = SdkConfig.getInstance();
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("type", "PLAYER_VERIFICATION");
            // Built with null user id and token, unlike the verify and bind requests, which pass
            // both.
            Map<String, String> signedParams = PayResult.buildSignedParams(SdkUtils
                    .getChannelId(dialog.activity), appInfo.getGameId(), appInfo.getClientKey(), null, null);
            String res = PayResult.httpGet(sdkConfig.getSmsSendUrl(), signedParams, params);
            Message msg = new Message();
            msg.obj = res;
            msg.what = 1;
            dialog.smsHandler.sendMessage(msg);
        } catch (Exception e) {
            // On any failure nothing is posted, so smsHandler gets no reply for this request.
            e.printStackTrace();
        }
    }
}
