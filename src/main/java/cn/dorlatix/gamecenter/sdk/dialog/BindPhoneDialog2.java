/*
 * Lets a user bind a phone number with an SMS code. The send-code button starts
 * CodeCountdownHandler's countdown and runs SendCodeTask on a new thread. The submit button
 * validates the input and runs BindPhoneTask2, whose reply reaches BindPhoneHandler on the main
 * thread. A successful bind, or pressing close, ends in completeLogin, which either reports
 * success directly or moves on to RealNameDialog2. userId and token come from the constructor and
 * are read by the background tasks when they build their requests.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.dorlatix.gamecenter.sdk.FloatButton;
import cn.dorlatix.gamecenter.sdk.listener.LoginResultListener;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

public final class BindPhoneDialog2 extends BaseDialog implements View.OnClickListener {
    /**
     * Created in onCreate; BindPhoneTask2 posts its reply here, so it must exist before any bind
     * request starts.
     */
    BindPhoneHandler handler;
    /**
     * Also receives SendCodeTask's reply as what 1. Its canResend flag decides whether the
     * send-code button does anything.
     */
    CodeCountdownHandler countdown;
    String userId;
    String token;
    private EditText phoneInput;
    private EditText codeInput;
    private Button submitButton;
    private Button sendCodeButton;
    private ImageButton closeButton;
    /**
     * When true, completeLogin skips the real-name step and reports success straight to the
     * listener.
     */
    private boolean directLogin;
    /**
     * Only forwarded to RealNameDialog2.
     */
    private boolean bindRequired;

    public BindPhoneDialog2(Activity activity, String userId, String token, boolean directLogin, boolean bindRequired, LoginResultListener listener) {
        super(activity, listener);
        this.userId = userId;
        this.token = token;
        this.directLogin = directLogin;
        this.bindRequired = bindRequired;
    }

    /**
     * With no listener this only dismisses. Before reporting success directly, it clears the
     * floating button's isDialogShow flag and shows the button again.
     */
    final void completeLogin() {
        dismiss();
        if (this.loginListener != null) {
            if (this.directLogin) {
                FloatButton.getInstance(this.activity).isDialogShow = false;
                FloatButton.getInstance(this.activity).show();
                this.loginListener.loginSuccess(this.userId, this.token);
                return;
            }
            new RealNameDialog2(this.activity, this.bindRequired, this.userId, this.token, this.loginListener).show();
        }
    }

    @Override
    public final void onClick(View view) {
        String phone;
        // Checks run in order and stop at the first failure, so only one toast is shown. For
        // example, an empty phone reports the empty-phone message even if the code is also blank.
        if (view.getId() == this.submitButton.getId()) {
            phone = this.phoneInput.getText().toString().trim();
            String code = this.codeInput.getText().toString().trim();
            if (phone.length() == 0) {
                showToast("手机号不能为空", 2000);
            } else if (!SdkUtils.isValidPhone(phone)) {
                showToast("手机号格式错误", 2000);
            } else if (code.length() == 0) {
                showToast("验证码不能为空", 2000);
            } else if (SdkUtils.isValidVerifyCode(code)) {
                LoadingDialog.showLoading(this.activity);
                new Thread(new BindPhoneTask2(this, phone, code)).start();
            } else {
                showToast("验证码格式错误", 2000);
            }
        } else if (this.sendCodeButton.getId() == view.getId()) {
            phone = this.phoneInput.getText().toString().trim();
            if (!SdkUtils.isValidPhone(phone)) {
                showToast("请输入有效手机号码", 2000);
            } else if (this.countdown.canResend) {
                LoadingDialog.showLoading(this.activity);
                this.countdown.startCountdown();
                new Thread(new SendCodeTask(this, phone)).start();
            }
        } else if (this.closeButton.getId() == view.getId()) {
            completeLogin();
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(PayResult.layoutId(this.activity, "fengche_dialog_bind_phone"));
        setCancelable(false);
        this.phoneInput = (EditText) findViewById(PayResult.viewId(this.activity, "fengche_bind_phone_number"));
        this.codeInput = (EditText) findViewById(PayResult.viewId(this.activity, "fengche_bind_phone_sms"));
        this.submitButton = (Button) findViewById(PayResult.viewId(this.activity, "fengche_bind_phone_sub"));
        this.submitButton.setOnClickListener(this);
        this.sendCodeButton = (Button) findViewById(PayResult.viewId(this.activity, "fengche_bind_psw_get_ver"));
        this.sendCodeButton.setOnClickListener(this);
        this.closeButton = (ImageButton) findViewById(PayResult.viewId(this.activity, "fengche_bind_phone_close"));
        this.closeButton.setOnClickListener(this);
        this.countdown = new CodeCountdownHandler(this, this.sendCodeButton);
        this.handler = new BindPhoneHandler(this);
    }
}
