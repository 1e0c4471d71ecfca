/*
 * Collects a phone number and SMS code, checks them locally, and starts worker tasks:
 * ResetCodeTask to send a code and FindAccountsTask to look up the accounts. Their replies come
 * back through the two handlers created in onCreate, so onCreate must run before any click,
 * because onClick reads countdown and the fields. The help, close and go-login buttons replace
 * this dialog with another and pass the same login listener along.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.dorlatix.gamecenter.sdk.listener.LoginResultListener;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

/**
 * Password reset entry: phone and SMS code. FindAccountsHandler opens AccountListDialog with the
 * accounts bound to the phone.
 */
final class QqServiceDialog extends BaseDialog implements View.OnClickListener {
	private ImageButton closeButton;
	private EditText phoneField;
	private EditText codeField;
	private Button sendCodeButton;
	private Button submitButton;
	private Button goLoginButton;
	private Button goHelpButton;
	/**
	 * Guards and drives the send-code button: a new code is requested only while canResend is
	 * true, and ResetCodeTask posts its reply here.
	 */
	CodeCountdownHandler countdown;
	FindAccountsHandler handler;

	QqServiceDialog(Activity activity, LoginResultListener loginListener) {
		super(activity, loginListener);
	}

	@Override
	public final void onClick(View v) {
		// Read on every click, though only the send and submit branches use it.
		String phone = this.phoneField.getText().toString().trim();
		if (v.getId() == this.sendCodeButton.getId()) {
			if (!SdkUtils.isValidPhone(phone)) {
				showToast("请输入有效手机号码", 2000);
			} else if (this.countdown.canResend) {
				LoadingDialog.showLoading(this.activity);
				this.countdown.startCountdown();
				new Thread(new ResetCodeTask(this, phone)).start();
			}
		} else if (v.getId() == this.submitButton.getId()) {
			String code = this.codeField.getText().toString().trim();
			// The checks run in order and stop at the first failure: empty phone, phone format,
			// empty code, code format. An empty phone therefore gets its own message rather than
			// the format one.
			if (phone.length() == 0) {
				showToast("手机号不能为空", 2000);
			} else if (!SdkUtils.isValidPhone(phone)) {
				showToast("手机号格式错误", 2000);
			} else if (code.length() == 0) {
				showToast("验证码不能为空", 2000);
			} else if (!SdkUtils.isValidVerifyCode(code)) {
				showToast("验证码格式错误", 2000);
			} else {
				LoadingDialog.showLoading(this.activity);
				new Thread(new FindAccountsTask(this, phone, code)).start();
			}
		} else if (v.getId() == this.goHelpButton.getId()) {
			dismiss();
			new HelpDialog(this.activity, HelpType.TYPE_PRIMARY, this.loginListener).show();
		} else if (v.getId() == this.closeButton.getId() || v.getId() == this.goLoginButton.getId()) {
			dismiss();
			new LoginDialog(this.activity, this.loginListener).show();
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PayResult.layoutId(this.activity, "fengche_dialog_rest_psw"));
		setCancelable(false);
		this.closeButton = (ImageButton) findViewById(PayResult.viewId(this.activity, "fengche_sdk_rest_psw_close"));
		this.closeButton.setOnClickListener(this);
		this.phoneField = (EditText) findViewById(PayResult.viewId(this.activity, "fengche_rest_psw_phone"));
		this.codeField = (EditText) findViewById(PayResult.viewId(this.activity, "fengche_rest_psw_ver"));
		this.sendCodeButton = (Button) findViewById(PayResult.viewId(this.activity, "fengche_rest_psw_get_ver"));
		this.sendCodeButton.setOnClickListener(this);
		this.submitButton = (Button) findViewById(PayResult.viewId(this.activity, "fengche_rest_psw_sub"));
		this.submitButton.setOnClickListener(this);
		this.goLoginButton = (Button) findViewById(PayResult.viewId(this.activity, "fengche_rest_psw_go_login"));
		this.goLoginButton.setOnClickListener(this);
		this.goHelpButton = (Button) findViewById(PayResult.viewId(this.activity, "fengche_rest_psw_go_help"));
		this.goHelpButton.setOnClickListener(this);
		this.countdown = new CodeCountdownHandler(this, this.sendCodeButton);
		this.handler = new FindAccountsHandler(this);
	}
}
