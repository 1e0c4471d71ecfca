/*
 * The single access point for payments. init loads the pay plugin, falling back to ToastPay, and
 * creates the PayHandler. pay shows a loading message and runs a PayRunnable on a new thread,
 * whose message comes back through the handler to the plugin. Until init runs, payPlugin is null
 * and pay does nothing.
 */
package cn.dorlatix.aggreg.plugin;

import cn.dorlatix.aggreg.IPay;
import cn.dorlatix.aggreg.PayParams;
import cn.dorlatix.aggreg.PluginFactory;
import cn.dorlatix.aggreg.YFSDK;
import cn.dorlatix.aggreg.pay.ToastPay;

public class YFPay {
    PayHandler handler;
    IPay payPlugin;

    private static YFPay instance;

    private YFPay() {
    }

    public static YFPay getInstance() {
        if (instance == null) {
            instance = new YFPay();
        }

        return instance;
    }

    public void init(){
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(2);
        if (payPlugin == null) {
            payPlugin = new ToastPay();
        }
        // new Handler() needs a Looper on the calling thread, and payment messages are handled on
        // that thread.
        handler = new PayHandler(this);
    }

    public boolean isSupport(String method) {
        return payPlugin == null ? false : payPlugin.isSupportMethod(method);
    }

    public void pay(final PayParams payParams) {
        if (this.payPlugin != null) {
            // PayHandler.handleMessage cancels this whatever the message's what value.
            YFSDK.getInstance().showLoading("订单初始化中");
            new Thread(new PayRunnable(this,payParams)).start();
        }
    }
}
