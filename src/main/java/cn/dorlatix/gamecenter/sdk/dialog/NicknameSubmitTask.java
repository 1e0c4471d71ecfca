/*
 * Runs on a worker thread to send a nickname change. It builds a JSON body with the cached user id
 * and the new nickname, signs the request from channel, game id, client key, user id and token,
 * and POSTs it to the configured nickname URL. The raw response string goes to the dialog's
 * handler, which does all parsing and UI work.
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

final class NicknameSubmitTask implements Runnable {
    private final String nickname;
    private NicknameDialog dialog;

    NicknameSubmitTask(NicknameDialog dialog, String nickname) {
        this.dialog = dialog;
        this.nickname = nickname;
    }

    @Override
    public void run() {
        try {
            AppInfo appInfo = YFGameSDK.getInstance().getAppInfo();
            SdkConfig sdkConfig = SdkConfig.getInstance();
            UserAccount account = UserAccount.getInstance();

            JSONObject dataObj = new JSONObject();
            // The user id and token are read from the UserAccount singleton at send time, not
            // captured when the dialog opened.
            dataObj.put("id", account.usrId);
            dataObj.put("nick_name", nickname);



            String url = sdkConfig.getNicknameUrl();
            Map<String, String> params = PayResult.buildSignedParams(
            		SdkUtils.getChannelId(dialog.activity),
                    appInfo.getGameId(),
                    appInfo.getClientKey(),
                    account.usrId,
                    account.token);
            String data = dataObj.toString();
            String respData = PayResult.httpPost(url, params, data);

            Message msg = new Message();
            msg.obj = respData;
            // Only reached when the request returns; if anything above throws, the exception is
            // printed and no message is sent.
            dialog.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
