/*
 * Minimal IPay that reports every method name as supported and answers pay only with a long toast
 * saying the configuration is incomplete, ignoring the PayParams.
 */
package cn.dorlatix.aggreg.pay;

import android.widget.Toast;

import cn.dorlatix.aggreg.IPay;
import cn.dorlatix.aggreg.PayParams;
import cn.dorlatix.aggreg.YFSDK;

/**
 * @explain 最简单的支付实现
 */
public final class ToastPay implements IPay {

    @Override
    public final boolean isSupportMethod(final String methodName) {
        return true;
    }

    @Override
    public final void pay(final PayParams data) {
        Toast.makeText(YFSDK.getInstance().getContext(), "调用[支付接口]接口成功，配置不完整，请参考Demo工程进行接入！", Toast.LENGTH_LONG).show();
    }

}
