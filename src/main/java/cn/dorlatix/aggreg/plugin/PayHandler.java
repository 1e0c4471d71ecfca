/*
 * Runs on the thread whose Looper was current when YFPay.init created it. It always cancels the
 * loading indicator first. Then message 1 hands its PayParams to the pay plugin, and message 0
 * shows its string in a dialog for 2000 ms.
 */
package cn.dorlatix.aggreg.plugin;

import android.os.Handler;
import android.os.Message;

import cn.dorlatix.aggreg.PayParams;
import cn.dorlatix.aggreg.YFSDK;
import cn.dorlatix.aggreg.dialog.MessageDialog;

final class PayHandler extends Handler {
    private YFPay yfPay;
    PayHandler(YFPay pay){
        yfPay=pay;
    }
    @Override
    public final void handleMessage(Message msg) {
        YFSDK.getInstance().cancelLoading();

        switch (msg.what) {
            case 1:
                PayParams payParams=(PayParams)msg.obj;
                yfPay.payPlugin.pay(payParams);
                break;
            case 0:
                new MessageDialog(YFSDK.getInstance().getContext(), (String) msg.obj,2000L).show();
                break;
        }
    }
}
