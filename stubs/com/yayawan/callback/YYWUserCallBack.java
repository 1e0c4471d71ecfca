/*
 * Stand-in for the com.yayawan channel SDK's login callback; only what agent.BFSDK calls.
 */
package com.yayawan.callback;

import com.yayawan.domain.YYWUser;

public interface YYWUserCallBack {

    void onLogout(Object data);

    void onLoginSuccess(YYWUser user, Object data);

    void onLoginFailed(String message, Object data);

    void onCancel();
}
