/*
 * Stand-in for the com.yayawan channel SDK's exit callback; only what agent.BFSDK calls.
 */
package com.yayawan.callback;

public interface YYWExitCallback {

    void onExit();
}
