/*
 * Integer constants that decide where UserCenterDialog goes after a successful code check.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

/**
 * 手机验证页面的模式
 */

final class DialogMode {
    //验证通过后进入绑定新手机
    public static final int MODE_CHANGE = 1;
    public static final int MODE_BINDING = 2;
}
