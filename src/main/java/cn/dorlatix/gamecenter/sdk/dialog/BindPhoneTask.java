/*
 * Binds a phone number and SMS code to the current account, running off the UI thread. It sends
 * the stored user id, the phone and the code as a JSON body. It adds the map from
 * PayResult.buildSignedParams, built from channel, game id, client key, user id and token, and
 * hands the raw response to the dialog's bindHandler.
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

/**
 * 绑定手机任务
 */

final class BindPhoneTask implements Runnable {
    /**
     * bindHandler is read when the task runs, so the dialog's onCreate must already have run.
     */
    private BindPhoneDialog dialog;
    private final String phone;
    private final String code;

    BindPhoneTask(BindPhoneDialog dialog, String phone, String code) {
        this.dialog = dialog;
        this.phone = phone;
        this.code = code;
    }

    @Override
    public void run() {
        try {
            AppInfo appInfo = YFGameSDK.getInstance().getAppInfo();
            SdkConfig sdkConfig = SdkConfig.getInstance();
            JSONObject json = new JSONObject();
            UserAccount userAccount = UserAccount.getInstance();
            json.put("id", userAccount.usrId);
            json.put("phone", phone);
            json.put("code", code);
            Map<String, String> params = PayResult.buildSignedParams(SdkUtils
                    .getChannelId(dialog.activity), appInfo.getGameId(), appInfo.getClientKey(), userAccount.usrId, userAccount.token);
            // Posted to the getBindPhoneUrl address. The reply goes to BindHandler with what left at
            // 0.
            String res = PayResult.httpPost(sdkConfig.getBindPhoneUrl(), params, json.toString());
            // The raw response string is passed on as is; BindHandler parses it.
            Message msg = new Message();
            msg.obj = res;
            dialog.bindHandler.sendMessage(msg);
        } catch (Exception e) {
            // Any failure, including the network call, is only printed and nothing is posted.
            // BindHandler then does not run for this attempt, so it does not hide the loading
            // dialog.
            e.printStackTrace();
        }
    }
}
