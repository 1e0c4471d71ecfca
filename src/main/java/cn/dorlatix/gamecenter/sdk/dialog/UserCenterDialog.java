/*
 * Shows the user-center page that checks an SMS code sent to the account's current phone, which is
 * read from the userInfo JSON. The mode set at construction decides which row is clickable.
 * Through AuthHandler it also decides where success leads: MODE_CHANGE opens BindPhoneDialog and
 * MODE_BINDING opens UserCenterDialog3. The SMS button starts SendAuthSmsTask, which replies to
 * smsHandler, and submit starts VerifyCodeTask, which replies to authHandler; both handlers are
 * created in onCreate.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorlatix.gamecenter.sdk.FloatButton;
import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import org.json.JSONObject;

final class UserCenterDialog extends BaseDialog implements View.OnClickListener {
    private ImageButton closeButton;
    private RelativeLayout bindingLayout;
    private RelativeLayout realNameLayout;
    private RelativeLayout changeLayout;
    /**
     * Package-visible so SendAuthSmsTask can post to it. Its canResend flag gates new requests.
     */
    CodeCountdownHandler smsHandler;
    /**
     * Package-visible so VerifyCodeTask can post the check result to it.
     */
    AuthHandler authHandler;
    /**
     * Current phone from userInfo, read by the SMS button and by VerifyCodeTask. It stays null if
     * the profile JSON is invalid or has no phone key.
     */
    String phone;
    /**
     * Package-visible so AuthHandler can pass it to the next dialog.
     */
    String userInfo;
    private Button submitButton;
    private Button smsButton;
    private Button changeNicknameButton;
    private LinearLayout hideFloatLayout;
    private LinearLayout logoutLayout;
    private boolean hasCertified;
    private boolean hasBindPhone;
    /**
     * AuthHandler reads this to choose the next page. Any value other than the two DialogMode
     * constants closes the dialog on success without opening another.
     */
    int mode;


    UserCenterDialog(Activity context, String userInfo, int mode) {
        super(context, null);
        this.userInfo = userInfo;
        this.mode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PayResult.layoutId(activity, "fengche_dialog_user_center_bind_auth"));
        setCancelable(false);
        // 关闭按钮
        closeButton = (ImageButton) findViewById(PayResult.viewId(activity, "fengche_user_center_home_close_btn"));
        closeButton.setOnClickListener(this);
        // 提交按钮
        submitButton = (Button) findViewById(PayResult.viewId(activity, "fengche_shape_user_center_auth_sub"));
        submitButton.setOnClickListener(this);
        // 获取验证码按钮
        smsButton = (Button) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_auth_sms_btn"));
        smsButton.setOnClickListener(this);
        // 显示当前手机号
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            TextView authPhone = (TextView) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_auth_phone"));
            // phone is stored before it is masked, so it stays usable even if masking throws.
            phone = jsonObject.getString("phone");
            // Keeps the first three characters and everything from index 7, for example
            // 13812345678 becomes 138****5678. A phone shorter than 7 characters throws here,
            // which skips the nickname, the account and both flags.
            authPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
            // 昵称
            TextView nicknameText = (TextView) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_nickname"));
            if (jsonObject.getBoolean("has_nick_name")) {
                nicknameText.setText(jsonObject.getString("nick_name"));
            } else {
                nicknameText.setText(jsonObject.getString("user_login"));
            }
            // 游戏账号
            TextView gameAccountText = (TextView) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_account"));
            gameAccountText.setText(jsonObject.getString("user_login"));
            // 手机是否已绑定
            hasBindPhone = jsonObject.getBoolean("has_bindphone");
            //是否实名认证
            hasCertified = jsonObject.getBoolean("has_certified");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The binding row gets a listener only in MODE_BINDING, and the change row only in
        // MODE_CHANGE. In each mode the other row ignores clicks.
        bindingLayout = (RelativeLayout) findViewById(PayResult.viewId(activity, "fengche_user_center_binding_layout"));
        if (mode == DialogMode.MODE_BINDING) {
            bindingLayout.setOnClickListener(this);
        }
        // 实名认证布局
        realNameLayout = (RelativeLayout) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_real_name_layout"));
        realNameLayout.setOnClickListener(this);
        // 更换手机布局
        changeLayout = (RelativeLayout) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_change_layout"));
        if (mode == DialogMode.MODE_CHANGE) {
            changeLayout.setOnClickListener(this);
        }
        // 隐藏悬浮窗布局
        hideFloatLayout = (LinearLayout) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_hide_float_layout"));
        hideFloatLayout.setOnClickListener(this);
        // 退出布局
        logoutLayout = (LinearLayout) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_logout_layout"));
        logoutLayout.setOnClickListener(this);
        // 验证码按钮倒计时
        smsHandler = new CodeCountdownHandler(this, smsButton);
        authHandler = new AuthHandler(this);
        changeNicknameButton = (Button) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_nickname_change"));
        changeNicknameButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closing goes back to UserCenterDialog2.
        if (v == closeButton) {
            dismiss();
            new UserCenterDialog2(activity).show();
        } else if (v == smsButton) {
            // This page has no phone input; the code goes to the phone from userInfo.
            String phone = this.phone;
            if (!SdkUtils.isValidPhone(phone)) {
                showToast("请输入有效手机号码", 2000);
            } else if (smsHandler.canResend) {
                // Reached only while canResend is true. Otherwise the click does nothing and shows
                // no toast.
                LoadingDialog.showLoading(activity);
                // The countdown starts before sending, so it runs even when the request fails.
                smsHandler.startCountdown();
                new Thread(new SendAuthSmsTask(this, phone)).start();
            }
        } else if (v == submitButton) {
            EditText smsEditText = (EditText) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_auth_sms"));
            String sms = smsEditText.getText().toString().trim();
            // Only the code is checked here, since the phone comes from the profile.
            if (sms.length() == 0) {
                showToast("验证码不能为空", 2000);
            } else if (!SdkUtils.isValidVerifyCode(sms)) {
                showToast("验证码格式错误", 2000);
            } else {
                LoadingDialog.showLoading(activity);
                new Thread(new VerifyCodeTask(this, sms)).start();
            }
        } else if (v == changeNicknameButton) {
            NicknameDialog nicknameDialog = new NicknameDialog(activity, userInfo);
            nicknameDialog.show();
            dismiss();
        } else if (v == bindingLayout) {
            // 手机绑定
            if (hasBindPhone) {
                // If a phone is bound, a new MODE_CHANGE instance opens, and its success leads to
                // BindPhoneDialog. Otherwise binding starts directly. This page closes in both
                // cases.
                UserCenterDialog userCenterDialog = new UserCenterDialog(activity, userInfo, DialogMode.MODE_CHANGE);
                userCenterDialog.show();
            } else {
                // 手机未绑定
                BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(activity, userInfo);
                bindPhoneDialog.show();
            }
            dismiss();
        } else if (v == realNameLayout) {
            // 实名认证
            if (hasCertified) {
                showToast("您已经实名认证过了", 2000);
            } else {
                RealNameDialog realNameDialog = new RealNameDialog(activity, userInfo);
                realNameDialog.show();
                dismiss();
            }
        } else if (v == changeLayout) {
            // 更换手机
            if (hasBindPhone) {
                // Reached only in MODE_CHANGE. With a phone bound it opens MODE_BINDING, whose
                // success leads to UserCenterDialog3; without one it shows a toast and opens
                // BindPhoneDialog.
                UserCenterDialog userCenterDialog = new UserCenterDialog(activity, userInfo, DialogMode.MODE_BINDING);
                userCenterDialog.show();
            } else {
                showToast("为了您的账号安全，请先绑定手机", 2000);
                BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(activity, userInfo);
                bindPhoneDialog.show();
            }
            dismiss();
        } else if (v == hideFloatLayout) {
            dismiss();
            FloatButton.getInstance(activity).onDestroy();
        } else if (v == logoutLayout) {
            // 登出
            UserAccount.getInstance().usrId = null;
            UserAccount.getInstance().quickUsername = null;
            UserAccount.getInstance().username = null;
            UserAccount.getInstance().token = null;
            // Notified only after the four cached account fields are cleared. Then the dialog
            // closes and the floating button is reset, shown and clicked with a null view.
            YFGameSDK.getInstance().getLoginResultListener().logout();
            dismiss();
            FloatButton.getInstance(activity).isDialogShow = false;
            FloatButton.getInstance(activity).show();
            FloatButton.getInstance(activity).onClick(null);
        }
    }
}
