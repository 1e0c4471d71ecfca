package cn.dorlatix.aggreg.agent;

import android.app.Activity;

import cn.dorlatix.aggreg.IUser;
import cn.dorlatix.aggreg.UserExtraData;
import cn.dorlatix.aggreg.utils.Arrays;

public class YFUser implements IUser {
    private String[] supportedMethods;

    /**
     * Each YFUser construction starts DaldeVanSDK initialisation, so creating two starts it twice.
     */
    public YFUser(Activity activity) {
        // Only these four names make isSupportMethod return true. The empty methods below are not
        // listed.
        this.supportedMethods = new String[]{"login", "submitExtraData",
                "logout", "exit"};

        DaldeVanSDK.getInstance().init();
    }

    @Override
    public void exit() {

        DaldeVanSDK.getInstance().exit();
    }

    /**
     * 是否支持指定方法
     *
     * @param methodName 方法名
     * @return 是否支持
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(this.supportedMethods, methodName);
    }

    /**
     * 登录
     */
    @Override
    public void login() {
        DaldeVanSDK.getInstance().login();
    }

    @Override
    public void loginCustom(String customData) {

    }

    @Override
    public void logout() {
        DaldeVanSDK.getInstance().logout();
    }

    @Override
    public void postGiftCode(String giftCode) {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    /**
     * 上传角色信息
     *
     * @param data
     *            用户级别信息
     */
    @Override
    public void submitExtraData(UserExtraData data) {
        // Role data goes to DaldeVanSDK.submitGameData rather than to the update package.
        DaldeVanSDK.getInstance().submitGameData(data);
    }

    @Override
    public void switchLogin() {

    }
}
