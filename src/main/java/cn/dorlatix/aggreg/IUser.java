/*
 * User plugin contract that YFUser forwards to after building it from property plugin.1;
 * isSupportMethod checks a method by name.
 */
package cn.dorlatix.aggreg;

/**
 * 用户插件
 */
public interface IUser {

    boolean isSupportMethod(String methodName);

    void login();

    void loginCustom(String customData);

    void switchLogin();

    boolean showAccountCenter();

    void logout();

    void submitExtraData(UserExtraData data);

    void exit();

    void postGiftCode(String giftCode);

    void queryAntiAddiction();

    void realNameRegister();
}
