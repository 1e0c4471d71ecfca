/*
 * Runs once on the auto-login dialog's timer thread after the delay. It sends the saved user id
 * and token, together with SDK, channel, game, device and OS details, as a JSON body to the
 * token-check URL. The raw reply is then posted to AutoLoginHandler for parsing on the main
 * thread.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Message;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import java.util.TimerTask;

import org.json.JSONObject;

final class LoginCheckTask extends TimerTask {
    private AutoLoginDialog dialog;

    LoginCheckTask(AutoLoginDialog autoLoginDialog) {
        this.dialog = autoLoginDialog;
    }

    @Override
    public final void run() {
        try {
            AppInfo appInfo = YFGameSDK.getInstance().getAppInfo();
            SdkConfig config = SdkConfig.getInstance();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", this.dialog.accountStore.getUsrId(this.dialog.activity));
            jsonObject.put("token", this.dialog.accountStore.getToken(this.dialog.activity));
            jsonObject.put("sdk_version", config.getSdkVersion());
            jsonObject.put("source_id", SdkUtils.getChannelId(this.dialog.activity));
            jsonObject.put("source_game", appInfo.getGameId());
            jsonObject.put("device_no", SdkUtils.getDeviceId(this.dialog.activity));
            jsonObject.put("os_type", config.getOsType());
            jsonObject.put("os_version", SdkUtils.getSystemVersion());
            jsonObject.put("phone_model", SdkUtils.getPhoneModel());
            // Here the token travels in the body, and buildSignedParams gets null for the user id
            // and token, unlike in the bind request.
            String result = PayResult.httpPost(config.getTokenCheckUrl(), PayResult.buildSignedParams(SdkUtils.getChannelId(this.dialog.activity), appInfo.getGameId(), appInfo.getClientKey(), null, null), jsonObject.toString());
            Message message = new Message();
            message.obj = result;
            this.dialog.autoLoginHandler.sendMessage(message);
            // The check runs once; cancelling ends the timer's thread with it.
            this.dialog.timer.cancel();
        } catch (Exception e) {
            // On an exception, nothing is posted to AutoLoginHandler and the timer is left as it
            // is.
            e.printStackTrace();
        }
    }
}
