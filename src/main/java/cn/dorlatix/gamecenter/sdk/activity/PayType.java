/*
 * Integer codes for the two payment channels stored in PayActivity.payType.
 */
package cn.dorlatix.gamecenter.sdk.activity;

final class PayType {

    // 支付宝支付
    public static final int TYPE_ALIPAY = 1;
    // 微信支付
    public static final int TYPE_WECHAT = 2;

    protected PayType() {
    }
}
