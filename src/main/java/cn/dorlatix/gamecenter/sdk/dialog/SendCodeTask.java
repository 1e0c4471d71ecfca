/*
 * Runs off the main thread to request an SMS verification code for the entered phone. It sends the
 * phone and type PLAYER_BIND as GET parameters to the SMS URL, with parameters built from the
 * channel, game id and client key. The raw reply goes to CodeCountdownHandler as what 1, so the
 * handler that runs the resend countdown also receives the send result.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Message;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import java.util.HashMap;

final class SendCodeTask implements Runnable {
    private final String phone;
    private BindPhoneDialog2 dialog;

    SendCodeTask(BindPhoneDialog2 bindPhoneDialog2, String phone) {
        this.dialog = bindPhoneDialog2;
        this.phone = phone;
    }

    @Override
    public final void run() {
        try {
            AppInfo appInfo = YFGameSDK.getInstance().getAppInfo();
            SdkConfig config = SdkConfig.getInstance();
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", this.phone);
            params.put("type", "PLAYER_BIND");
            String result = PayResult.httpGet(config.getSmsSendUrl(), PayResult.buildSignedParams(SdkUtils.getChannelId(this.dialog.activity), appInfo.getGameId(), appInfo.getClientKey(), null, null), params);
            Message message = new Message();
            message.obj = result;
            message.what = 1;
            this.dialog.countdown.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
