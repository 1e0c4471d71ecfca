/*
 * Builds the registration form in onCreate and handles every button in onClick. Submit trims both
 * fields, checks them and the agreement flag in a fixed order, then shows the loading dialog and
 * runs RegisterTask on a new thread. The other buttons toggle password visibility or the agreement
 * flag, or close this dialog and open the login, help or agreement page.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.dorlatix.gamecenter.sdk.listener.LoginResultListener;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

/**
 * Registration page: a new account and password. The reply is a login reply and goes through
 * LoginResultHandler with what = 1.
 */
public final class GuestLoginDialog extends BaseDialog implements View.OnClickListener {
	private EditText accountField;
	private EditText passwordField;
	private ImageButton showPswButton;
	/**
	 * False at start, so the password begins masked.
	 */
	private boolean pswVisible;
	private Button submitButton;
	private Button goLoginButton;
	private ImageButton helpButton;
	/**
	 * Starts true, as on the phone login page.
	 */
	private boolean agreed = true;
	/**
	 * Its image follows agreed: the _sel image when agreed, the _nor image otherwise.
	 */
	private ImageButton agreeCheckBox;
	private Button agreementButton;
	/**
	 * Null until onCreate runs.
	 */
	LoginResultHandler handler;

	/**
	 * Nothing is built here; the views exist only after onCreate.
	 */
	public GuestLoginDialog(Activity activity, LoginResultListener loginListener) {
		super(activity, loginListener);
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == this.submitButton.getId()) {
			// Both fields are trimmed, so " abc123 " is checked and sent as "abc123".
			String account = this.accountField.getText().toString().trim();
			String password = this.passwordField.getText().toString().trim();
			// The checks run in this order and stop at the first failure, each with a 2-second
			// toast: empty account, account format, empty password, password format, then
			// agreement.
			if (account.length() == 0) {
				showToast("账号不能为空", 2000);
			} else if (!SdkUtils.isValidAccount(account)) {
				showToast("账号只能为6位以上的数字或字母", 2000);
			} else if (password.length() == 0) {
				showToast("密码不能为空", 2000);
			} else if (!SdkUtils.isValidPassword(password)) {
				showToast("密码为6-18位的字母或数字，不能全为数字", 2000);
			} else if (!agreed) {
				showToast("请仔细阅读并同意用户协议", 2000);
			} else {
				// Loading is shown before the thread starts, and the request runs off the main
				// thread.
				LoadingDialog.showLoading(this.activity);
				new Thread(new RegisterTask(this, account, password)).start();
			}
		} else if (v.getId() == this.showPswButton.getId()) {
			// Each press flips the flag, and both the icon and the transformation method are set
			// from the new value, so the two stay in step.
			this.pswVisible = !this.pswVisible;
			this.showPswButton.setImageDrawable(this.activity.getResources().getDrawable(PayResult.drawableId(this.activity,
					this.pswVisible ? "fengche_sdk_reg_show_psw_sel" : "fengche_sdk_reg_show_psw_nor")));
			this.passwordField.setTransformationMethod(this.pswVisible ? HideReturnsTransformationMethod.getInstance()
					: PasswordTransformationMethod.getInstance());
		} else if (v.getId() == this.goLoginButton.getId()) {
			// Each navigation button dismisses this dialog before showing the next, so one page is
			// on screen at a time.
			dismiss();
			new LoginDialog(this.activity, this.loginListener).show();
		} else if (v.getId() == this.helpButton.getId()) {
			dismiss();
			new HelpDialog(this.activity, HelpType.TYPE_TERTIARY, this.loginListener).show();
		} else if (v.getId() == this.agreementButton.getId()) {
			dismiss();
			// GUEST tells the agreement page it was opened from registration, so closing it brings
			// this page back.
			new AgreementDialog2(this.activity, HelpType.TYPE_TERTIARY, ApiConstants.GUEST, this.loginListener).show();
		} else if (v.getId() == this.agreeCheckBox.getId()) {
			this.agreed = !this.agreed;
			this.agreeCheckBox.setImageDrawable(this.activity.getResources().getDrawable(PayResult.drawableId(this.activity,
					this.agreed ? "fengche_sdk_reg_agr_sel" : "fengche_sdk_reg_agr_nor")));
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PayResult.layoutId(this.activity, "fengche_dialog_register"));
		// Not cancelable: neither back nor an outside touch closes it, so pages change only
		// through the buttons.
		setCancelable(false);
		// Views are looked up by name at run time; a name missing from the layout leaves a null
		// view, and the following setOnClickListener throws.
		this.accountField = (EditText) findViewById(PayResult.viewId(this.activity, "fengche_reg_account"));
		this.passwordField = (EditText) findViewById(PayResult.viewId(this.activity, "fengche_reg_psw"));
		this.showPswButton = (ImageButton) findViewById(PayResult.viewId(this.activity, "fengche_sdk_reg_show_psw"));
		this.showPswButton.setOnClickListener(this);
		this.submitButton = (Button) findViewById(PayResult.viewId(this.activity, "fengche_reg_sub"));
		this.submitButton.setOnClickListener(this);
		this.goLoginButton = (Button) findViewById(PayResult.viewId(this.activity, "fengche_reg_go_login"));
		this.goLoginButton.setOnClickListener(this);
		this.helpButton = (ImageButton) findViewById(PayResult.viewId(this.activity, "fengche_sdk_register_help"));
		this.helpButton.setOnClickListener(this);
		this.agreeCheckBox = (ImageButton) findViewById(PayResult.viewId(this.activity, "fengche_sdk_reg_agr_radio"));
		this.agreeCheckBox.setOnClickListener(this);
		this.agreementButton = (Button) findViewById(PayResult.viewId(this.activity, "fengche_reg_agr_usr"));
		this.agreementButton.setOnClickListener(this);
		// Tasks start only from clicks, after onCreate has set the handler.
		this.handler = new LoginResultHandler(this);
	}
}
