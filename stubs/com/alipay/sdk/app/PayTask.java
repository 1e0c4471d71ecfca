/*
 * Stand-in for the Alipay client SDK's com.alipay.sdk.app.PayTask. It is a billing stand-in: no
 * payment can be made, so pay answers unpaid (6001) in the resultStatus={..};memo={..};result={..}
 * form. Only test code may set paid (package-private: only a test class in this package can).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Set by test code only; then pay answers 9000 with the order in result. */
    static boolean paid = false;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paid) {
            return "resultStatus={9000};memo={支付成功};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={未支付};result={}";
    }
}
