/*
 * Stand-in for the com.yayawan channel SDK's pay callback; only what agent.BFSDK calls.
 */
package com.yayawan.callback;

import com.yayawan.domain.YYWOrder;
import com.yayawan.domain.YYWUser;

public interface YYWPayCallBack {

    void onPaySuccess(YYWUser user, YYWOrder order, Object result);

    void onPayFailed(String message, Object result);

    void onPayCancel(String message, Object result);
}
