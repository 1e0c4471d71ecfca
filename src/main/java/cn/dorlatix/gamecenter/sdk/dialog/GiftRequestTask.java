package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Message;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * The request runs off the UI thread. The reply comes back through the dialog's handler as what =
 * 1, which UiHandler passes to showGiftDetails.
 */
final class GiftRequestTask implements Runnable {
    private final JSONObject params;

    private GiftsDialog dialog;

    GiftRequestTask(GiftsDialog dialog, JSONObject params) {
        this.dialog = dialog;
        this.params = params;
    }

    @Override
    public final void run() {

        try {
            AppInfo app = YFGameSDK.getInstance().getAppInfo();
            SdkConfig config = SdkConfig.getInstance();
            UserAccount user = UserAccount.getInstance();
            JSONObject json = new JSONObject();
            json.put("player_id", user.getUsrId(dialog.activity));
            // getString throws when the gift has no "id". In that case no message is sent and
            // showGiftDetails is never called.
            json.put("gift_id", this.params.getString("id"));
            String gift_url = config.getGiftClaimUrl();
            // Unlike the stat report, this request is signed with the user id and token.
            LinkedHashMap<String, String> signmap = PayResult.buildSignedParams(SdkUtils.getChannelId(dialog.activity), app.getGameId(),
					app.getClientKey(), user.usrId, user.token);
            String gift_res = PayResult.httpPost(gift_url,
                    signmap, json.toString());
            Message message = new Message();
            message.what = 1;
            message.obj = gift_res;
            dialog.handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
