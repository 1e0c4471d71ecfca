/*
 * Shows the user-center page for binding a phone, filled from the profile JSON passed in as
 * userInfo. onCreate connects each clickable view to onClick and creates the two handlers that
 * background tasks reply to: SendBindSmsTask posts to smsHandler and BindPhoneTask posts to
 * bindHandler. Both handlers are made on the thread that runs onCreate, so their replies are
 * handled on that thread. onClick checks the input, shows the loading dialog and starts a task on
 * a new thread, or swaps this page for another user-center dialog.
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

final class BindPhoneDialog extends BaseDialog implements View.OnClickListener {
    private ImageButton closeButton;
    private RelativeLayout realNameLayout;
    private RelativeLayout changeLayout;
    /**
     * Package-visible because SendBindSmsTask posts its reply here. Its canResend flag decides
     * whether another code may be requested.
     */
    CodeCountdownHandler smsHandler;
    /**
     * Package-visible so BindPhoneTask can post the bind result to it.
     */
    BindHandler bindHandler;
    private Button submitButton;
    private Button smsButton;
    private Button changeNicknameButton;
    private LinearLayout hideFloatLayout;
    private LinearLayout logoutLayout;
    /**
     * Raw profile JSON, passed on unchanged to every dialog opened from here.
     */
    private String userInfo;
    /**
     * Both flags keep their default of false if the profile cannot be read as far as their keys.
     */
    private boolean hasCertified;
    private boolean hasBindPhone;

    BindPhoneDialog(Activity context, String userInfo) {
        super(context, null);
        this.userInfo = userInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PayResult.layoutId(activity, "fengche_dialog_user_center_binding"));
        // With cancel turned off, the back key does not close the page, so the close button is the
        // way out.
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
        // Keys are read in order. The first missing key, or invalid JSON, jumps to the catch,
        // leaving the later text views unset and both flags false.
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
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
            // 是否实名认证
            hasCertified = jsonObject.getBoolean("has_certified");
            // 手机号 若是 手机号码 做提示建议
            if (hasBindPhone && SdkUtils.isValidPhone(jsonObject.getString("user_login"))) {
                // Reached only when a phone is already bound and the login name itself passes the
                // phone check.
                TextView hintText = (TextView) findViewById(PayResult.viewId(activity, "fengche_user_center_binding_phone_hint"));
                hintText.setText("绑定手机号后，请使用新的手机号进行登录");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 实名认证布局
        realNameLayout = (RelativeLayout) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_real_name_layout"));
        realNameLayout.setOnClickListener(this);
        // 更换手机布局
        changeLayout = (RelativeLayout) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_change_layout"));
        changeLayout.setOnClickListener(this);
        // 隐藏悬浮窗布局
        hideFloatLayout = (LinearLayout) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_hide_float_layout"));
        hideFloatLayout.setOnClickListener(this);
        // 退出布局
        logoutLayout = (LinearLayout) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_logout_layout"));
        logoutLayout.setOnClickListener(this);
        // 验证码按钮倒计时
        smsHandler = new CodeCountdownHandler(this, smsButton);
        bindHandler = new BindHandler(this);
        changeNicknameButton = (Button) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_nickname_change"));
        changeNicknameButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closing goes back to UserCenterDialog2 instead of only hiding this page.
        if (v == closeButton) {
            dismiss();
            new UserCenterDialog2(activity).show();
        } else if (v == smsButton) {
            // The code is sent to the number typed into the bind field, not to any number from
            // userInfo.
            EditText bindingPhoneEditText = (EditText) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_binding_phone"));
            String phone = bindingPhoneEditText.getText().toString().trim();
            if (!SdkUtils.isValidPhone(phone)) {
                showToast("请输入有效手机号码", 2000);
            } else if (smsHandler.canResend) {
                // Reached only while canResend is true. Otherwise the click does nothing and shows
                // no toast.
                LoadingDialog.showLoading(activity);
                // The countdown starts before the request is sent, so it runs even if sending
                // fails.
                smsHandler.startCountdown();
                new Thread(new SendBindSmsTask(this, phone)).start();
            }
        } else if (v == submitButton) {
            EditText bindingPhoneEditText = (EditText) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_binding_phone"));
            EditText sms = (EditText) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_auth_sms"));
            String phone = bindingPhoneEditText.getText().toString().trim();
            String code = sms.getText().toString().trim();
            // The checks run in this order: empty phone, phone format, empty code, code format.
            // Only the first one that fails is shown.
            if (phone.length() == 0) {
                showToast("手机号不能为空", 2000);
            } else if (!SdkUtils.isValidPhone(phone)) {
                showToast("手机号格式错误", 2000);
            } else if (code.length() == 0) {
                showToast("验证码不能为空", 2000);
            } else if (!SdkUtils.isValidVerifyCode(code)) {
                showToast("验证码格式错误", 2000);
            } else {
                LoadingDialog.showLoading(activity);
                // BindHandler hides this loading dialog when the reply arrives.
                new Thread(new BindPhoneTask(this, phone, code)).start();
            }
        } else if (v == changeNicknameButton) {
            // The nickname dialog is shown before this one is dismissed.
            NicknameDialog nicknameDialog = new NicknameDialog(activity, userInfo);
            nicknameDialog.show();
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
                // Reached only when a phone is bound. It opens UserCenterDialog in MODE_BINDING to
                // verify the current number, and only this path closes the page.
                UserCenterDialog userCenterDialog = new UserCenterDialog(activity, userInfo, DialogMode.MODE_BINDING);
                userCenterDialog.show();
                dismiss();
            } else {
                showToast("为了您的账号安全，请先绑定手机", 2000);
            }
        } else if (v == hideFloatLayout) {
            dismiss();
            // Closes this page and calls onDestroy on the floating button.
            FloatButton.getInstance(activity).onDestroy();
        } else if (v == logoutLayout) {
            // 登出
            UserAccount.getInstance().usrId = null;
            UserAccount.getInstance().quickUsername = null;
            UserAccount.getInstance().username = null;
            UserAccount.getInstance().token = null;
            // The login listener is notified only after all four cached account fields are
            // cleared. After that the dialog closes, the floating button's dialog flag is reset,
            // the button is shown and its click handler is called with a null view.
            YFGameSDK.getInstance().getLoginResultListener().logout();
            dismiss();
            FloatButton.getInstance(activity).isDialogShow = false;
            FloatButton.getInstance(activity).show();
            FloatButton.getInstance(activity).onClick(null);
        }
    }
}
