/*
 * Bridges the aggregation layer to the Kgame channel SDK. init registers an activity callback that
 * hands each lifecycle event to Kgame. login, pay, submitExtraData and exit turn the aggregation
 * layer's calls into Kgame calls, and turn Kgame's callbacks into YFSDK result codes and events. A
 * single lazily created instance holds the activity taken from YFSDK when it is first requested,
 * and every Kgame call that needs an activity uses that one. Kgame is initialised only inside the
 * forwarded onCreate, so that happens only if YFSDK invokes onCreate after init has registered the
 * callback.
 */
package cn.dorlatix.aggreg.agent;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import cn.dorlatix.aggreg.IActivityCallback;
import cn.dorlatix.aggreg.InitResult;
import cn.dorlatix.aggreg.PayParams;
import cn.dorlatix.aggreg.UserExtraData;
import cn.dorlatix.aggreg.YFSDK;

import com.yayawan.callback.YYWAnimCallBack;
import com.yayawan.callback.YYWExitCallback;
import com.yayawan.callback.YYWPayCallBack;
import com.yayawan.callback.YYWUserCallBack;
import com.yayawan.domain.YYWOrder;
import com.yayawan.domain.YYWUser;
import com.yayawan.main.Kgame;

import org.json.JSONObject;

/**
 * 渠道SDK接入
 */
class BFSDK {

    /**
     * Created on the first getInstance call and reused afterwards; nothing resets it, so the
     * activity field keeps the value captured at that first call.
     */
    private static BFSDK instance;

    private Activity activity;

    private BFSDK() {
        // The context is read once here, so if YFSDK later returns a different activity, Kgame
        // calls still get this one; runUIThread, by contrast, reads the context afresh each time.
        this.activity = YFSDK.getInstance().getContext();
    }

    static BFSDK getInstance() {
        if (instance == null) {
            instance = new BFSDK();
        }
        return instance;
    }

    /**
     * 初始化
     */
    void init() {

        // Registers with YFSDK a callback that passes each lifecycle event straight to Kgame;
        // nothing reaches Kgame until YFSDK calls these methods.
        YFSDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode,
                                         Intent data) {
                Kgame.getInstance().onActivityResult(activity, requestCode,
                        resultCode, data);
            }

            @Override
            public void onBackPressed() {
                Kgame.getInstance().onBackPressed();
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                Kgame.getInstance().onConfigurationChanged(newConfig);
            }

            @Override
            public void onCreate() {

                // Runs Kgame's onCreate, then initSdk, then the animation, in that order; init
                // success is reported only from the animation's success callback.
                Kgame.getInstance().onCreate(activity);
                Kgame.getInstance().initSdk(activity);
                Kgame.getInstance().anim(activity, new YYWAnimCallBack() {

                    @Override
                    public void onAnimSuccess(String message, Object data) {
                        // Code 1 and onInitResult are sent only here, so if the animation fails or
                        // is cancelled, the empty handlers below leave the aggregation layer with
                        // no init result at all.
                        YFSDK.getInstance().onResult(1, "init success.");
                        YFSDK.getInstance().onInitResult(new InitResult());
                    }

                    @Override
                    public void onAnimFailed(String message, Object data) {
                    }

                    @Override
                    public void onAnimCancel(String message, Object data) {
                    }
                });
            }

            @Override
            public void onDestroy() {
                Kgame.getInstance().onDestroy(activity);
            }

            @Override
            public void onNewIntent(Intent newIntent) {
                Kgame.getInstance().onNewIntent(newIntent);
            }

            @Override
            public void onPause() {
                Kgame.getInstance().onPause(activity);
            }

            @Override
            public void onRequestPermissionResult(int requestCode,
                                                  String[] permissions, int[] grantResults) {
                Kgame.getInstance().onRequestPermissionsResult(requestCode,
                        permissions, grantResults);
            }

            @Override
            public void onRestart() {
                Kgame.getInstance().onRestart(activity);
            }

            @Override
            public void onResume() {
                Kgame.getInstance().onResume(activity);
            }

            @Override
            public void onStart() {
                Kgame.getInstance().onStart(activity);
            }

            @Override
            public void onStop() {
                Kgame.getInstance().onStop(activity);
            }
        });
    }

    /**
     * 登录
     */
    void login() {

        // Login outcomes map to YFSDK as follows: a logout from Kgame gives code 8 plus onLogout,
        // and success gives code 4 plus the channel user JSON. Failure or cancel give code 5 with
        // no further event.
        Kgame.getInstance().login(activity, new YYWUserCallBack() {

            @Override
            public void onLogout(Object data) {
                /* 注销回调 */
                YFSDK.getInstance().onResult(8, "login cacel");
                YFSDK.getInstance().onLogout();
            }

            /* 登陆成功回调 */
            @Override
            public void onLoginSuccess(YYWUser user, Object data) {
                // Code 4 is reported here and again after the JSON is built, so a listener sees it
                // twice on success. If building the JSON throws, for example on a null user, it
                // sees code 4 once and then code 5.
                YFSDK.getInstance().onResult(4, "login success");
                try {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("channel_user_id", user.uid);
                    jsonData.put("token", user.token);
                    YFSDK.getInstance().onResult(4, "LOGIN SUCCESS");
                    // The JSON carries channel_user_id and token, e.g.
                    // {"channel_user_id":"u1","token":"t1"}, and is passed on as a string.
                    YFSDK.getInstance().onSDKLoginResult(jsonData.toString());
                } catch (Exception e) {
                    YFSDK.getInstance().onResult(5, "LOGIN FAIL");
                }
            }

            /* 登陆失败回调 */
            @Override
            public void onLoginFailed(String message, Object data) {
                YFSDK.getInstance().onResult(5, "onLoginFailed");
            }

            /* 登录取消回调 */
            @Override
            public void onCancel() {
                YFSDK.getInstance().onResult(5, "login cacel");
            }
        });
    }

    /**
     * 用于上传角色信息
     *
     * @param userExtraData
     */
    void submitExtraData(UserExtraData userExtraData) {
        // Maps the aggregation data type to Kgame's type string: 2 becomes "2", 4 becomes "3", and
        // every other value, such as 1 or 3, stays "1".
        String type = "1";
        if (userExtraData.getDataType() == 2) {
            type = "2";
        }
        if (userExtraData.getDataType() == 4) {
            type = "3";
        }
        // Server ID and role create time are turned into strings with String.valueOf; the other
        // fields are passed as their getters return them.
        Kgame.getInstance().setData(
                this.activity,
                userExtraData.getRoleID(),
                userExtraData.getRoleName(),
                userExtraData.getRoleLevel(),
                String.valueOf(userExtraData.getServerID()),
                userExtraData.getServerName(),
                String.valueOf(userExtraData.getRoleCreateTime()), type);
    }

    /**
     * 支付
     *
     * @param data
     */
    void pay(final PayParams data) {
        // The order is built and Kgame.pay is started inside a task handed to runUIThread, so this
        // method can return before the order exists.
        runUIThread(new Runnable() {

            @Override
            public void run() {
                // The price goes through Long.valueOf before entering the order, alongside the CP
                // order id, product name and extension.
                YYWOrder orderData = new YYWOrder(
                        data.getCpOderId(), data.getProductName(),
                        Long.valueOf(data.getPrice()), data.getExtension());

                Kgame.getInstance().pay(activity, orderData,
                        new YYWPayCallBack() {

                            @Override
                            public void onPaySuccess(YYWUser user,
                                                     YYWOrder order, Object result) {
                                // Success reports code 10 and onPaySuccess. Failure and cancel
                                // both report code 33 and nothing else, so a listener can tell
                                // them apart only by the message text.
                                YFSDK.getInstance().onResult(10, "pay success");
                                YFSDK.getInstance().onPaySuccess();
                            }

                            @Override
                            public void onPayFailed(String message,
                                                    Object result) {
                                YFSDK.getInstance().onResult(33,
                                        "pay onPayFailed");
                            }

                            @Override
                            public void onPayCancel(String message,
                                                    Object result) {
                                YFSDK.getInstance().onResult(33, "pay cancel");
                            }
                        });
            }
        });
    }

    /**
     * 退出
     */
    void exit() {
        runUIThread(new Runnable() {

            @Override
            public void run() {
                // Only Kgame's onExit callback ends the game here; if Kgame never calls it, the
                // app keeps running.
                Kgame.getInstance().exit(activity, new YYWExitCallback() {

                    @Override
                    public void onExit() {
                        // Finishes the activity first and then ends the whole process with
                        // System.exit(0), so no code after this call runs.
                        activity.finish();
                        System.exit(0);
                    }
                });
            }
        });
    }


    /**
     * 给主线程分配任务
     */
    void runUIThread(Runnable runnable) {
        // Uses the context YFSDK returns now rather than the cached activity field. runOnUiThread
        // runs the task at once when already on the UI thread, and otherwise posts it.
        YFSDK.getInstance().getContext().runOnUiThread(runnable);
    }
}
