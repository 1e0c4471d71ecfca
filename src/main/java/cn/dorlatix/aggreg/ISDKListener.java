/*
 * Game-side results. onSwitchAccount comes in two forms, with and without the new account's name.
 */
package cn.dorlatix.aggreg;

import cn.dorlatix.aggreg.verify.Token;

/**
 * 聚合SDK回调，YFSDK在主线程调用
 */
public interface ISDKListener {

    void onResult(int code, String msg);

    void onInitResult(InitResult result);

    void onLoginResult(Token token);

    void onSwitchAccount();

    void onSwitchAccount(String account);

    void onLogout();

    void onPaySuccess();

    void onExit();
}
