/*
 * The background-thread half of a payment: it builds a message from the client info and these
 * parameters, then posts it to YFPay's handler, which acts on it on the handler's own thread.
 */
package cn.dorlatix.aggreg.plugin;

import android.os.Message;

import cn.dorlatix.aggreg.PayParams;
import cn.dorlatix.aggreg.update.RequestBuilder;
import cn.dorlatix.aggreg.update.SdkHelper;

final class PayRunnable implements Runnable {
    private YFPay yfPay;
    private final PayParams params;

    PayRunnable(YFPay pay,PayParams payParams) {
        yfPay=pay;
        this.params = payParams;
    }

    @Override
    public final void run() {
        Message msg = SdkHelper.createPayMessage(RequestBuilder.getInstance().buildClientInfo(),params);
        yfPay.handler.sendMessage(msg);
    }
}
