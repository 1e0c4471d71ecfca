/*
 * Runs off the main thread. It posts the user id, phone and code as a JSON body to the bind-phone
 * URL, with request parameters built from the channel, game id, client key, user id and token, and
 * hands the raw reply to the dialog's BindPhoneHandler.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Message;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import org.json.JSONObject;

final class BindPhoneTask2 implements Runnable {
    private final String phone;
    private final String code;
    private BindPhoneDialog2 dialog;

    BindPhoneTask2(BindPhoneDialog2 bindPhoneDialog2, String phone, String code) {
        this.dialog = bindPhoneDialog2;
        this.phone = phone;
        this.code = code;
    }

    @Override
    public final void run() {
        try {
            AppInfo appInfo = YFGameSDK.getInstance().getAppInfo();
            SdkConfig config = SdkConfig.getInstance();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", this.dialog.userId);
            jsonObject.put("phone", this.phone);
            jsonObject.put("code", this.code);
            String response = PayResult.httpPost(config.getBindPhoneLoginUrl(), PayResult.buildSignedParams(SdkUtils.getChannelId(this.dialog.activity), appInfo.getGameId(), appInfo.getClientKey(), this.dialog.userId, this.dialog.token), jsonObject.toString());
            Message message = new Message();
            // The reply string is passed as is; BindPhoneHandler does all the parsing.
            message.obj = response;
            this.dialog.handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
