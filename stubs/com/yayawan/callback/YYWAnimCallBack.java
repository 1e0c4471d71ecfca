/*
 * Stand-in for the com.yayawan channel SDK's splash callback; only what agent.BFSDK calls so
 * that it compiles (nothing reaches BFSDK).
 */
package com.yayawan.callback;

public interface YYWAnimCallBack {

    void onAnimSuccess(String message, Object data);

    void onAnimFailed(String message, Object data);

    void onAnimCancel(String message, Object data);
}
