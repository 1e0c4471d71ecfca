/*
 * Public entry point of the SDK, held as one static instance that init creates and getInstance
 * requires. The first init stores the app info and shows the init dialog; later calls only update
 * the info and report finish at once. login picks a dialog from the agreement mode, whether the
 * agreement was seen, and whether a user id, username and token are stored. login and pay keep
 * their listeners on the instance, and pay also keeps its params there. Background request code
 * reads these back through the getters.
 */
package cn.dorlatix.gamecenter.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.dorlatix.gamecenter.sdk.dialog.AgreementDialog;
import cn.dorlatix.gamecenter.sdk.dialog.AutoLoginDialog;
import cn.dorlatix.gamecenter.sdk.dialog.ExitGameDialog;
import cn.dorlatix.gamecenter.sdk.dialog.GuestLoginDialog;
import cn.dorlatix.gamecenter.sdk.dialog.InitDialog;
import cn.dorlatix.gamecenter.sdk.dialog.LoginDialog;
import cn.dorlatix.gamecenter.sdk.dialog.MobileLoginDialog;
import cn.dorlatix.gamecenter.sdk.listener.ExitGameListener;
import cn.dorlatix.gamecenter.sdk.listener.InitListener;
import cn.dorlatix.gamecenter.sdk.listener.LoginResultListener;
import cn.dorlatix.gamecenter.sdk.listener.PayResultListener;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.LoginMode;
import cn.dorlatix.gamecenter.sdk.model.PayParams;
import cn.dorlatix.gamecenter.sdk.model.RoleData;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;
import cn.dorlatix.gamecenter.sdk.request.PayRequester;
import cn.dorlatix.gamecenter.sdk.request.RoleUploader;

@SuppressWarnings("unused")
public class YFGameSDK {
    /**
     * Set only by init; getInstance throws until then, so init must run before any other call.
     */
    private static YFGameSDK instance = null;
    private AppInfo appInfo;
    private PayParams payParams;
    private LoginResultListener loginListener;
    private PayResultListener payListener;

    private YFGameSDK() {
    }

    public static YFGameSDK getInstance() {
        if (instance == null) {
            throw new IllegalStateException("please call YFGameSDK.init !");
        }
        return instance;
    }

    @SuppressWarnings("unused")
    public static void init(Activity activity, AppInfo info, InitListener listener) {
        if (instance == null) {
            instance = new YFGameSDK();
            instance.appInfo = info;
            // On the first init the InitListener goes to InitDialog, so finish is reported by the
            // dialog, not by this method.
            new InitDialog(activity, listener).show();
        } else {
            instance.appInfo = info;
            listener.initFinish();
        }
        // 6.0 以上需要申请运行时权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, Manifest
                .permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // The request does not block; init returns before the user answers, and 123 is the
            // request code the activity's permission callback receives.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 123);
        }
    }

    @SuppressWarnings("unused")
    public void exit(Activity activity, ExitGameListener listener) {
        new ExitGameDialog(activity, listener).show();
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public LoginResultListener getLoginResultListener() {
        return loginListener;
    }

    /**
     * Set by pay. PayOrderRunnable builds the order from it, and PayResultHandler writes the order
     * id and real price into it.
     */
    public PayParams getPayParams() {
        return payParams;
    }

    /**
     * PayResultHandler calls payFail on this when the server returns no order code.
     */
    public PayResultListener getPayResultListener() {
        return payListener;
    }


    public void login(Activity activity, LoginResultListener listener) {

        // Only logs when init has not finished; login carries on regardless.
        if (!InitDialog.complete) {
            Log.e("GameCenter", "init is not complete!");
        }

        // 6.0 以上需要申请运行时权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, Manifest
                .permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 123);
        }

        this.loginListener = listener;
        // The float button is flagged and hidden while the login dialogs are up.
        FloatButton.getInstance(activity).isDialogShow = true;
        FloatButton.getInstance(activity).hide();

        UserAccount account = UserAccount.getInstance();
        // 登录模式为AGREEMENT_ALWAYS时，每次都弹出协议框
        if (SdkConfig.getInstance().getAgreementMode() == LoginMode.AGREEMENT_ALWAYS) {
            new AgreementDialog(activity, listener).show();
        }
        //登录模式为AGREEMENT_ONCE时只弹出一次
        else if (SdkConfig.getInstance().getAgreementMode() == LoginMode.AGREEMENT_ONCE) {
            // In AGREEMENT_ONCE mode a boolean in a shared preferences file records whether the
            // agreement was shown; this method only reads it.
            SharedPreferences preferences = activity.getSharedPreferences("dkhjfksdhfkjdshlfjhsdhflsdjhfkjfsdhjkhf",
                    Context.MODE_MULTI_PROCESS);
            // 是否显示过
            boolean showed = preferences.getBoolean("LoginAgreementShowed", false);

            // Flag false gives the agreement dialog. Flag true with any of user id, username or
            // token empty gives a login dialog. Flag true with all three present gives auto-login.
            if (!showed) {
                new AgreementDialog(activity, listener).show();
            } else if (TextUtils.isEmpty(account.getUsrId(activity)) || TextUtils.isEmpty(account.getUsername(activity))
                    || TextUtils.isEmpty(account.getToken(activity))) {
                displayLoginDialog(activity, listener);
            } else {
                new AutoLoginDialog(activity, listener).show();
            }

        } else if (TextUtils.isEmpty(account.getUsrId(activity)) || TextUtils.isEmpty(account.getUsername(activity))
                || TextUtils.isEmpty(account.getToken(activity))) {
            // Any other mode skips the agreement and goes straight to the stored-credentials
            // check.
            displayLoginDialog(activity, listener);
        } else {
            new AutoLoginDialog(activity, listener).show();
        }
    }

    /**
     * Tries mobile, then password, then guest login, showing only the first one enabled; if none
     * is enabled, nothing is shown.
     */
    private void displayLoginDialog(Activity activity, LoginResultListener listener) {
        if (SdkConfig.getInstance().isMobileLoginEnabled()) // 手机号码准入登录
        {
            new MobileLoginDialog(activity, listener).show();
        } else if (SdkConfig.getInstance().isPasswordLoginEnabled()) {
            new LoginDialog(activity, listener).show();
        } else if (SdkConfig.getInstance().isRegisterEnabled()) // 游客登录
        {
            new GuestLoginDialog(activity, listener).show();
        }
    }

    @SuppressWarnings("unused")
    public void pay(Activity activity, PayParams payParams, PayResultListener listener) {
        UserAccount account = UserAccount.getInstance();
        // Throws unless a user id, username and token are present; the token is read from the
        // in-memory field rather than through getToken(activity).
        if (TextUtils.isEmpty(account.getUsrId(activity)) || TextUtils.isEmpty(account.getUsername(activity)) ||
                TextUtils.isEmpty(account.token)) {
            throw new IllegalStateException("登录之后才能支付！");
        }
        // Stored on the instance because the background order request and its result handler read
        // them through getPayParams and getPayResultListener.
        this.payParams = payParams;
        this.payListener = listener;
        new PayRequester(activity).startPay();
    }

    /**
     * 角色信息上传
     */
    @SuppressWarnings("unused")
    public void uploadRole(Activity activity, RoleData roleData) {
        // The upload runs on a new thread and reports nothing back to the caller.
        new RoleUploader(activity, roleData).upload();
    }
}
