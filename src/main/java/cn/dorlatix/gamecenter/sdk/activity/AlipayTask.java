/*
 * Runs the Alipay pay call on a worker thread and posts its raw result string to PayActivity's
 * handler as message 2.
 */
package cn.dorlatix.gamecenter.sdk.activity;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class AlipayTask implements Runnable {

    private PayActivity activity;

    private final String orderInfo;

    AlipayTask(PayActivity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public final void run() {
        PayTask aliPay = new PayTask(activity);
        String result = aliPay.pay(orderInfo, true);

        // 将结果传递给UI主线程
        Message msg = new Message();
        // PayHandler treats 2 as an Alipay result and checks its status.
        msg.what = 2;
        msg.obj = result;
        activity.handler.sendMessage(msg);
    }
}
