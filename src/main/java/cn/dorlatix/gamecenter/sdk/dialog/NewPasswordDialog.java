/*
 * Lets a user set a new password, with show and hide toggles on both fields. onCreate finds the
 * views and registers the dialog as the click listener of all four buttons, so onClick tells them
 * apart by view id. Submit checks the input locally, shows the loading indicator and starts
 * ChangePasswordTask on a new thread. The task's reply comes back through handler, which dismisses
 * the loading indicator and returns to login or shows the server message. The close button also
 * opens a new LoginDialog with the same login listener.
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

import org.json.JSONObject;

final class NewPasswordDialog extends BaseDialog implements
		View.OnClickListener {
	/**
	 * Each visibility flag mirrors its field's transformation: false means masked, and onCreate
	 * resets both to false.
	 */
	boolean confirmPswVisible;
	/**
	 * Created in onCreate; ChangePasswordTask posts to it, so onCreate must have run before
	 * submit.
	 */
	NewPasswordHandler handler;
	private EditText newPswEdit;
	private ImageButton showNewPswButton;
	private ImageButton showConfirmPswButton;
	private boolean newPswVisible;
	private EditText confirmPswEdit;
	private ImageButton closeButton;
	private Button submitButton;
	/**
	 * ChangePasswordTask reads "user_login", "id" and "token" from it.
	 */
	JSONObject userInfo;

	NewPasswordDialog(Activity activity, JSONObject userInfo,
			LoginResultListener listener) {
		super(activity, listener);
		this.userInfo = userInfo;
	}

	public final void onClick(View v) {
		if (v.getId() == this.closeButton.getId()) {
			dismiss();
			LoginDialog dialog = new LoginDialog(this.activity, this.loginListener);
			dialog.show();
		} else if (v.getId() == this.showNewPswButton.getId()) {
			// Each toggle flips its flag, swaps the icon and switches the field between masked
			// (PasswordTransformationMethod) and plain (HideReturnsTransformationMethod) text.
			if (this.newPswVisible) {
				this.newPswVisible = false;
				this.showNewPswButton.setImageDrawable(this.activity.getResources()
						.getDrawable(
								PayResult.drawableId(this.activity, "fengche_sdk_reg_show_psw_nor")));
				this.newPswEdit.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			} else {
				this.newPswVisible = true;
				this.showNewPswButton.setImageDrawable(this.activity.getResources()
						.getDrawable(
								PayResult.drawableId(this.activity, "fengche_sdk_reg_show_psw_sel")));
				this.newPswEdit.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			}

		} else if (v.getId() == this.showConfirmPswButton.getId()) {
			if (this.confirmPswVisible) {
				this.confirmPswVisible = false;
				this.showConfirmPswButton.setImageDrawable(this.activity
						.getResources().getDrawable(
								PayResult.drawableId(this.activity, "fengche_sdk_reg_show_psw_nor")));
				this.confirmPswEdit.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			} else {
				this.confirmPswVisible = true;
				this.showConfirmPswButton.setImageDrawable(this.activity
						.getResources().getDrawable(
								PayResult.drawableId(this.activity, "fengche_sdk_reg_show_psw_sel")));
				this.confirmPswEdit.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			}

		} else if (this.submitButton.getId() == v.getId()) {
			String newPsw = this.newPswEdit.getText().toString();
			String confirmPsw = this.confirmPswEdit.getText().toString();
			// The checks run in order and stop at the first failure: empty new password,
			// SdkUtils.isValidAccount rejecting it, empty repeat, then a mismatch; each shows its
			// own toast.
			if (newPsw.length() == 0) {
				showToast("新密码不能为空", 2000);
			} else if (!SdkUtils.isValidAccount(newPsw)) {
				showToast("密码必须为6-16个字，区分大小写", 2000);
			} else if (confirmPsw.length() == 0) {
				showToast("重复密码不能为空", 2000);
			} else if (!newPsw.equals(confirmPsw)) {
				showToast("密码不一致", 2000);
			} else {
				// NewPasswordHandler dismisses this indicator when a reply arrives while the
				// dialog is still showing.
				LoadingDialog.showLoading(this.activity);
				new Thread(new ChangePasswordTask(this, newPsw, confirmPsw))
						.start();
			}
		}
	}

	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PayResult.layoutId(this.activity, "fengche_dialog_new_psw"));
		setCancelable(false);
		this.closeButton = ((ImageButton) findViewById(PayResult.viewId(this.activity,
				"fengche_sdk_new_psw_close")));
		this.closeButton.setOnClickListener(this);
		this.submitButton = ((Button) findViewById(PayResult.viewId(this.activity, "fengche_new_psw_sub")));
		this.submitButton.setOnClickListener(this);
		this.showNewPswButton = ((ImageButton) findViewById(PayResult.viewId(this.activity,
				"fengche_new_psw_show_psw")));
		this.showNewPswButton.setOnClickListener(this);
		this.showConfirmPswButton = ((ImageButton) findViewById(PayResult.viewId(this.activity,
				"fengche_new_psw_show_confirm")));
		this.showConfirmPswButton.setOnClickListener(this);
		this.newPswEdit = ((EditText) findViewById(PayResult.viewId(this.activity, "fengche_new_psw_new")));
		this.confirmPswEdit = ((EditText) findViewById(PayResult.viewId(this.activity,
				"fengche_new_psw_confirm")));
		// Built in onCreate, so the Handler binds to the UI thread's looper and handleMessage may
		// touch views.
		this.handler = new NewPasswordHandler(this, (byte) 0);
		this.newPswVisible = false;
		this.confirmPswVisible = false;
	}
}
