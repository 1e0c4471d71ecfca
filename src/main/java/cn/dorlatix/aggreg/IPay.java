/*
 * Payment plugin contract; isSupportMethod lets callers check a method by name.
 */
package cn.dorlatix.aggreg;

/**
 * 支付插件
 */
public interface IPay {

    boolean isSupportMethod(String methodName);

    void pay(PayParams data);
}
