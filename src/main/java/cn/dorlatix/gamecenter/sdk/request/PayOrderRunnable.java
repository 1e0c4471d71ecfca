/*
 * Runs on a worker thread to create a payment order. It gathers the app info, SDK config, the pay
 * params saved by pay and the logged-in account, builds a JSON body, and posts it with signed
 * headers to the order URL. The raw response string goes to the PayRequester's handler as a
 * message with what 1, where PayResultHandler parses it. An exception is only printed, so no
 * message is sent.
 */
package cn.dorlatix.gamecenter.sdk.request;

import android.os.Message;
import android.text.TextUtils;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.PayParams;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import org.json.JSONObject;

import java.util.HashMap;

final class PayOrderRunnable implements Runnable {
    private PayRequester payRequester;

    PayOrderRunnable(PayRequester requester) {
        this.payRequester = requester;
    }

    @Override
    public final void run() {
        try {
            // getInstance throws if init has not run; that exception is caught below like any
            // other.
            AppInfo info = YFGameSDK.getInstance().getAppInfo();
            SdkConfig config = SdkConfig.getInstance();
            PayParams params = YFGameSDK.getInstance().getPayParams();
            UserAccount account = UserAccount.getInstance();

            JSONObject paramsJson = new JSONObject();
            paramsJson.put("game_id", info.getGameId());
            paramsJson.put("channel_id", SdkUtils.getChannelId(payRequester.activity));
            paramsJson.put("order_pay", params.getPrice());
            paramsJson.put("goods_name", params.getProductName());
            paramsJson.put("goods_desc", params.getProductDesc());
            paramsJson.put("user_id", account.getUsrId(payRequester.activity));
            paramsJson.put("server_id", params.getServerId());
            paramsJson.put("server_name", params.getServerName());
            paramsJson.put("role_id", params.getRoleId());
            paramsJson.put("role_name", params.getRoleName());
            paramsJson.put("role_level", params.getRoleLevel());
            paramsJson.put("extension", params.getExtension());
            paramsJson.put("app_os", config.getOsType());
            // notify_url is added only when non-empty, so the server sees the key absent rather
            // than blank.
            if (!TextUtils.isEmpty(params.getNotifyUrl())) {
                paramsJson.put("notify_url", params.getNotifyUrl());
            }

            // Signed headers are built from the channel id, game id, client key, user id and the
            // in-memory token; the JSON body is passed to httpPost separately.
            HashMap headers = PayResult.buildSignedParams(
                    SdkUtils.getChannelId(payRequester.activity),
                    info.getGameId(),
                    info.getClientKey(),
                    account.getUsrId(payRequester.activity),
                    account.token);
            String response = PayResult.httpPost(config.getOrderUrl(), headers, paramsJson.toString());
            // The response cannot be handled on this worker thread; sendMessage hands it to the
            // looper thread the handler was created on.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = response;
            payRequester.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
