/*
 * Connects the aggregation layer to the YFGameSDK game-center SDK. init sends the GameId and
 * ClientKey from the SDK params, while login and exit run through YFGameSDK on the main thread.
 * Their listeners are turned into YFSDK result codes and events. pay and submitGameData copy the
 * aggregation layer's PayParams and UserExtraData field by field into YFGameSDK's own models. The
 * single instance keeps no state of its own, and every call reads the context and parameters from
 * YFSDK at the moment it runs.
 */
package cn.dorlatix.aggreg.agent;

import android.text.TextUtils;

import cn.dorlatix.aggreg.InitResult;
import cn.dorlatix.aggreg.PayParams;
import cn.dorlatix.aggreg.UserExtraData;
import cn.dorlatix.aggreg.YFSDK;
import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.listener.ExitGameListener;
import cn.dorlatix.gamecenter.sdk.listener.InitListener;
import cn.dorlatix.gamecenter.sdk.listener.LoginResultListener;
import cn.dorlatix.gamecenter.sdk.listener.PayResultListener;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.RoleData;

import org.json.JSONObject;

/**
 * 游戏中心SDK接入
 */
class DaldeVanSDK {

    /**
     * Created lazily on the first getInstance call and reused; the constructor stores nothing.
     */
    private static DaldeVanSDK instance;

    /**
     * 初始化作用域对象
     */
    private DaldeVanSDK() {
    }

    static DaldeVanSDK getInstance() {
        if (instance == null) {
            instance = new DaldeVanSDK();
        }
        return instance;
    }

    /**
     * 退出
     */
    void exit() {
        // Only exitGameSuccess forwards onExit; exitGameFail is empty, so a failed exit produces
        // no event for the game.
        YFSDK.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                YFGameSDK.getInstance().exit(
                        YFSDK.getInstance().getContext(),
                        new ExitGameListener() {

                            @Override
                            public void exitGameFail() {
                            }

                            @Override
                            public void exitGameSuccess() {
                                YFSDK.getInstance().onExit();
                            }
                        });
            }
        });
    }

    /**
     * 初始化
     */
    void init() {
        YFSDK.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                AppInfo appInfo = new AppInfo();
                // GameId and ClientKey are read from the SDK params inside the main-thread task,
                // that is, when the task runs rather than when init is called.
                appInfo.setGameId(YFSDK.getInstance().getSDKParams()
                        .getString("GameId"));
                appInfo.setClientKey(YFSDK.getInstance().getSDKParams()
                        .getString("ClientKey"));
                YFGameSDK.init(YFSDK.getInstance().getContext(), appInfo,
                        new InitListener() {

                            @Override
                            public void initFinish() {
                                // This listener has no failure callback, so code 1 with a
                                // successful InitResult is the only init outcome reported from
                                // here.
                                YFSDK.getInstance().onResult(1, "init success!");
                                YFSDK.getInstance().onInitResult(
                                        new InitResult(true));
                            }
                        });
            }
        });
    }

    /**
     * 登录
     */
    void login() {
        YFSDK.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Success builds a JSON with channel_user_id and token and hands it to
                // onSDKLoginResult after code 4. Failure, or an exception while building that
                // JSON, reports code 5.
                YFGameSDK.getInstance().login(YFSDK.getInstance().getContext(),
                        new LoginResultListener() {

                            @Override
                            public void loginFailure() {
                                YFSDK.getInstance().onResult(5, "LOGIN FAIL");
                            }

                            @Override
                            public void loginSuccess(String uid, String token) {
                                try {
                                    JSONObject jsonData = new JSONObject();
                                    jsonData.put("channel_user_id", uid);
                                    jsonData.put("token", token);
                                    YFSDK.getInstance().onResult(4,
                                            "LOGIN SUCCESS");
                                    YFSDK.getInstance().onSDKLoginResult(
                                            jsonData.toString());

                                } catch (Exception e) {
                                    YFSDK.getInstance().onResult(5, "LOGIN FAIL");
                                }
                            }

                            @Override
                            public void logout() {
                                // A logout raised by YFGameSDK itself reports code 8 and then the
                                // same onLogout that the logout method below sends.
                                YFSDK.getInstance().onResult(8,
                                        "logout success.");
                                YFSDK.getInstance().onLogout();
                            }
                        });
            }
        });
    }

    /**
     * 注销
     */
    void logout() {
        // Only tells YFSDK about the logout; YFGameSDK is not called here.
        YFSDK.getInstance().onLogout();
    }

    /**
     * 支付
     *
     * @param payParams
     */
    void pay(PayParams payParams) {
        // Fully qualified because this class already imports the aggregation layer's PayParams
        // under the same simple name.
        cn.dorlatix.gamecenter.sdk.model.PayParams params = new cn.dorlatix.gamecenter.sdk.model.PayParams();
        params.setProductName(payParams.getProductName());
        params.setProductDesc(payParams.getProductDesc());
        params.setServerId(payParams.getServerId());
        params.setServerName(payParams.getServerName());
        params.setPrice(payParams.getPrice());
        params.setRoleId(payParams.getRoleId());
        params.setRoleName(payParams.getRoleName());
        // Role level is turned into a string with String.valueOf; the other values are copied as
        // their getters return them.
        params.setRoleLevel(String.valueOf(payParams.getRoleLevel()));
        params.setExtension(payParams.getExtension());
        // TextUtils.isEmpty treats null and "" alike, so in either case the notify URL is never
        // set on the new model.
        if (!TextUtils.isEmpty(payParams.getNotifyUrl())) {
            params.setNotifyUrl(payParams.getNotifyUrl());
        }
        // Unlike login, init and exit, pay calls YFGameSDK on whatever thread invoked it, without
        // runOnMainThread. Failure reports code 11, and success reports code 10 plus onPaySuccess.
        YFGameSDK.getInstance().pay(YFSDK.getInstance().getContext(), params,
                new PayResultListener() {

                    @Override
                    public void payFail() {
                        YFSDK.getInstance().onResult(11, "Pay fail");
                    }

                    @Override
                    public void paySuccess() {
                        YFSDK.getInstance().onResult(10, "Pay success");
                        YFSDK.getInstance().onPaySuccess();
                    }
                });
    }

    /**
     * 上传角色信息
     *
     * @param userExtraData
     *            用户级别信息
     */
    void submitGameData(UserExtraData userExtraData) {

        // Copies each role field into YFGameSDK's RoleData. Server ID, money, create and level-up
        // times and gender go through String.valueOf, so for example server ID 101 becomes "101".
        RoleData roleData = new RoleData();
        roleData.setServerID(String.valueOf(userExtraData.getServerID()));
        roleData.setServerName(userExtraData.getServerName());
        roleData.setRoleID(userExtraData.getRoleID());
        roleData.setRoleName(userExtraData.getRoleName());
        roleData.setRoleLevel(userExtraData.getRoleLevel());
        roleData.setPartyName(userExtraData.getPartyName());
        roleData.setMoneyNum(String.valueOf(userExtraData.getMoneyNum()));
        roleData.setRoleCreateTime(String.valueOf(userExtraData
                .getRoleCreateTime()));
        roleData.setRoleLevelUpTime(String.valueOf(userExtraData
                .getRoleLevelUpTime()));
        roleData.setVip(userExtraData.getVip());
        roleData.setRoleGender(String.valueOf(userExtraData.getRoleGender()));
        roleData.setProfessionID(userExtraData.getProfessionID());
        roleData.setProfessionName(userExtraData.getProfessionName());
        roleData.setPower(userExtraData.getPower());
        roleData.setPartyID(userExtraData.getPartyID());
        roleData.setPartyMasterID(userExtraData.getPartyMasterID());
        roleData.setPartyMasterName(userExtraData.getPartyMasterName());
        // uploadRole gets no listener, so nothing is reported back to YFSDK about whether the
        // upload worked.
        YFGameSDK.getInstance().uploadRole(YFSDK.getInstance().getContext(),
                roleData);
    }
}
