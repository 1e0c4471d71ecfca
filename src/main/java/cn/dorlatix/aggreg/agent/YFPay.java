package cn.dorlatix.aggreg.agent;

import android.app.Activity;

import cn.dorlatix.aggreg.IPay;
import cn.dorlatix.aggreg.PayParams;

public class YFPay implements IPay {

    /**
     * 初始化作用域对象
     *
     * @param activity 上下文对象
     */
    public YFPay(Activity activity) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Every method name is reported as supported.
        return true;
    }

    @Override
    public void pay(PayParams data) {
        // Payment goes through DaldeVanSDK, not BFSDK.
        DaldeVanSDK.getInstance().pay(data);
    }
}
