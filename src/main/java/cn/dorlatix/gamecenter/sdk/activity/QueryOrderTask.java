/*
 * Asks the pay-query endpoint, on a worker thread, for the status of the order last created, and
 * posts the raw response to PayActivity's handler as message 3. It is started after an Alipay
 * "9000" result and when PayActivity resumes with the WeChat dialog still showing.
 */
package cn.dorlatix.gamecenter.sdk.activity;

import android.os.Message;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import java.util.HashMap;

final class QueryOrderTask implements Runnable {

    private PayActivity activity;

    QueryOrderTask(PayActivity activity) {
        this.activity = activity;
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

            HashMap<String, String> params = new HashMap<>();
            // orderCode is set by PayHandler from the create-order reply. It is the only query
            // parameter sent besides the signed ones.
            params.put("order_code", activity.orderCode);
            // 调用请求接口
            String result = PayResult.httpGet(
                    sdkConfig.getPayQueryUrl(),
                    PayResult.buildSignedParams(SdkUtils.getChannelId(activity), appInfo.getGameId(),
                            appInfo.getClientKey(), userAccount.getUsrId(activity),
                            userAccount.token), params);
            // 将结果传递给UI主线程
            Message msg = new Message();
            msg.what = 3;
            msg.obj = result;
            this.activity.handler.sendMessage(msg);
        } catch (Exception e) {
            // Failures are only printed, so no message 3 follows.
            e.printStackTrace();
        }
    }
}
