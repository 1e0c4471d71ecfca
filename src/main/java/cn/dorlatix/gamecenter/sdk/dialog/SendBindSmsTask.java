/*
 * Requests an SMS code for a new phone being bound, running on a background thread. The request
 * matches SendAuthSmsTask except for the type value PLAYER_BIND. The reply goes to
 * BindPhoneDialog's smsHandler with what set to 1.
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
 * 绑定手机的发送验证码任务
 */

final class SendBindSmsTask implements Runnable {
    private BindPhoneDialog dialog;
    private final String phone;

    SendBindSmsTask(BindPhoneDialog dialog, String phone) {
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
            // This type value is the only difference from the request for the current phone.
            params.put("type", "PLAYER_BIND");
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
