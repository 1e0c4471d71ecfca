/*
 * Asks the pay-create endpoint to create a payment for the current order, on a worker thread. It
 * sends the chosen channel and the order code together with signed identity parameters. The raw
 * response goes to PayActivity's handler as message 1, where PayHandler parses it and starts the
 * matching payment.
 */
package cn.dorlatix.gamecenter.sdk.activity;

import android.os.Message;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import org.json.JSONObject;

/**
 * 创建订单
 */
final class CreateOrderTask implements Runnable {

    private PayActivity activity;

    CreateOrderTask(PayActivity payActivity) {
        this.activity = payActivity;
    }

    @Override
    public final void run() {
        try {
            // 获取应用信息
            AppInfo appInfo = YFGameSDK.getInstance().getAppInfo();
            // 获取SDK配置对象
            SdkConfig sdkConfig = SdkConfig.getInstance();
            // 获取玩家帐号对象
            UserAccount userAccount = UserAccount.getInstance();

            JSONObject params=new JSONObject();
            // Only the two known pay types add pay_type; any other value sends the request without
            // it.
            if (activity.payType == PayType.TYPE_ALIPAY) {
                params.put("pay_type", "ALIPAY");
            } else if (activity.payType == PayType.TYPE_WECHAT) {
                params.put("pay_type", "WXPAY");
            }
            // The order code comes from the game's pay parameters held by the SDK, not from a
            // server reply.
            params.put("order_code", activity.payParams.getOrderId());

            // 调用请求接口
            String result = PayResult.httpPost(
                    sdkConfig.getPayCreateUrl(),
                    PayResult.buildSignedParams(SdkUtils.getChannelId(activity), appInfo.getGameId(),
                            appInfo.getClientKey(), userAccount.getUsrId(activity),
                            userAccount.token), params.toString());

            // 将结果传递给UI主线程
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            this.activity.handler.sendMessage(msg);
        } catch (Exception e) {
            // Any exception, including a failed request, is only printed, so no message reaches
            // the handler.
            e.printStackTrace();
        }
    }
}
