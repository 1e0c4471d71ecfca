/*
 * Phone-number and SMS-code login page. onCreate binds the views, applies the SdkConfig switches,
 * and creates the CodeCountdownHandler, which is given the SMS button, along with the
 * LoginResultHandler. onClick routes the buttons: the SMS button starts the countdown and
 * PhoneLoginTask, submit validates phone, code and agreement before running SubmitCodeTask, quick
 * login starts MobileQuickLoginTask, and close shows the float button again and reports failure.
 * Tapping the check box flips the agreement flag.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.dorlatix.gamecenter.sdk.FloatButton;
import cn.dorlatix.gamecenter.sdk.listener.LoginResultListener;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

/**
 * Phone number and SMS code login page. countdown and handler are package-visible because the
 * tasks and the countdown use them.
 */
public final class MobileLoginDialog extends BaseDialog implements View.OnClickListener
{
    private EditText phoneField;

    private EditText smsCodeField;

    private Button smsButton;

    private Button submitButton;

    private Button goLoginButton;

    private Button quickLoginButton;

    private ImageButton closeButton;

    CodeCountdownHandler countdown;

    LoginResultHandler handler;

    /**
     * Starts true, so the agreement counts as accepted until the check box is tapped. Submit
     * refuses to proceed while the flag is false.
     */
    private boolean agreed = true;

    private ImageButton agreeCheckBox;

    private Button agreementButton;

    public MobileLoginDialog(final Activity activity, final LoginResultListener loginListener)
    {
        super(activity, loginListener);
    }

    @Override
    public final void onClick(final View v)
    {
        // Buttons are matched by view id, except the agreement link, which is matched by
        // reference.
        if (v.getId() == smsButton.getId())
        {
            String phone = phoneField.getText().toString().trim();

            // An invalid phone number shows a toast. A valid one sends a request only when
            // countdown.canResend is true; otherwise the tap does nothing.
            if (!SdkUtils.isValidPhone(phone))
                showToast("请输入有效手机号码", 2000);
            else if (countdown.canResend)
            {
                LoadingDialog.showLoading(activity);
                countdown.startCountdown();
                // PhoneLoginTask runs on a new thread with the trimmed phone number.
                new Thread(new PhoneLoginTask(this, phone)).start();
            }
        }
        else if (v.getId() == goLoginButton.getId())
        {
            dismiss();
            new LoginDialog(activity, loginListener).show();
        }
        else if (v.getId() == submitButton.getId())
        {
            String phone = phoneField.getText().toString().trim();
            String vCode = smsCodeField.getText().toString().trim();

            // Checks stop at the first failure, and the agreement flag is checked last. The code
            // is only format-checked here before SubmitCodeTask sends it along with the phone
            // number.
            if (phone.length() == 0)
                showToast("手机号不能为空", 2000);
            else if (!SdkUtils.isValidPhone(phone))
                showToast("手机号格式错误", 2000);
            else if (vCode.length() == 0)
                showToast("验证码不能为空", 2000);
            else if (!SdkUtils.isValidVerifyCode(vCode))
                showToast("验证码格式错误", 2000);
            else if (!agreed)
                showToast("请仔细阅读并同意用户协议", 2000);
            else
            {
                LoadingDialog.showLoading(activity);
                new Thread(new SubmitCodeTask(this, phone, vCode)).start();
            }
        }
        else if (v.getId() == closeButton.getId())
        {
            // This close always reports failure, unlike LoginDialog's close, which falls back to
            // phone login when that is enabled.
            FloatButton.getInstance(activity).isDialogShow = false;
            FloatButton.getInstance(activity).show();
            this.dismiss();
            loginListener.loginFailure();
        }
        else if (v == agreementButton)
        {
            // This dialog is dismissed and the agreement page opens in its place, with the
            // listener passed on.
            dismiss();
            new AgreementDialog2(activity, HelpType.TYPE_TERTIARY, ApiConstants.MOBILE, loginListener).show();
        }
        else if (v.getId() == agreeCheckBox.getId())
        {
            // Each tap flips agreed and sets the check-box icon to match: the nor drawable when
            // unchecked, the sel drawable when checked.
            if (agreed)
            {
                agreed = false;
                agreeCheckBox.setImageDrawable(activity.getResources().getDrawable(PayResult.drawableId(activity, "fengche_sdk_reg_agr_nor")));
            }
            else
            {
                agreed = true;
                agreeCheckBox.setImageDrawable(activity.getResources().getDrawable(PayResult.drawableId(activity, "fengche_sdk_reg_agr_sel")));
            }
        }
        else if (quickLoginButton.getId() == v.getId())
        {
            LoadingDialog.showLoading(activity);
            new Thread(new MobileQuickLoginTask(this)).start();
        }
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(PayResult.layoutId(this.activity, "fengche_dialog_login_mobile"));

        this.closeButton = findViewById(PayResult.viewId(this.activity, "fengche_login_mobile_close_btn"));
        this.closeButton.setOnClickListener(this);

        this.smsButton = findViewById(PayResult.viewId(this.activity, "fengche_login_mobile_sms_btn"));
        this.smsButton.setOnClickListener(this);

        LinearLayout agreementLayout = findViewById(PayResult.viewId(this.activity, "fengche_login_mobile_agr_layout"));

        this.agreeCheckBox = findViewById(PayResult.viewId(this.activity, "fengche_sdk_reg_agr_radio"));
        this.agreeCheckBox.setOnClickListener(this);

        this.agreementButton = findViewById(PayResult.viewId(this.activity, "fengche_reg_agr_usr"));
        this.agreementButton.setOnClickListener(this);

        this.goLoginButton = findViewById(PayResult.viewId(this.activity, "fengche_login_go_login"));

        // When password login is off, the link to LoginDialog is GONE and the agreement row is set
        // VISIBLE in its place.
        if (SdkConfig.getInstance().isPasswordLoginEnabled())
            this.goLoginButton.setOnClickListener(this);
        else
        {
            this.goLoginButton.setVisibility(View.GONE);
            agreementLayout.setVisibility(View.VISIBLE);
        }

        this.submitButton = findViewById(PayResult.viewId(this.activity, "fengche_login_mobile_sub"));
        this.submitButton.setOnClickListener(this);

        this.quickLoginButton = findViewById(PayResult.viewId(this.activity, "fengche_login_mobile_quick"));

        // When quick login is off, its button is GONE, and submit takes the whole row with no left
        // margin and the full-width background.
        if (SdkConfig.getInstance().isQuickLoginEnabled())
            this.quickLoginButton.setOnClickListener(this);
        else
        {
            this.quickLoginButton.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams)this.submitButton.getLayoutParams()).leftMargin = 0;
            this.submitButton.setBackground(activity.getResources().getDrawable(PayResult.drawableId(activity, "fengche_sdk_login_sub_bg_full")));
        }

        this.phoneField = findViewById(PayResult.viewId(this.activity, "fengche_login_phone_number"));

        this.smsCodeField = findViewById(PayResult.viewId(this.activity, "fengche_login_phone_sms"));

        // Created after smsButton is bound, because the countdown is given that button.
        this.countdown = new CodeCountdownHandler(this, smsButton);

        // Must exist before any task started from onClick posts its result.
        this.handler = new LoginResultHandler(this);
    }
}
