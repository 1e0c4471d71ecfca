/*
 * Account security screen built from a user-info JSON string. onCreate fills nickname and account
 * from it and reads the phone-binding and certification flags that later choose which dialog a row
 * opens. onClick routes every control: a password change is validated and sent on a worker thread
 * whose reply reaches UserCenterHandler, other rows swap this dialog for another one, and logout
 * wipes the stored account before reopening the float button.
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

/**
 * 账户安全中心界面
 */
final class UserCenterDialog3 extends BaseDialog implements View.OnClickListener {

	/**
	 * 关闭按钮
	 */
	private ImageButton closeButton;
	
	/**
	 * 提交按钮
	 */
	private Button submitButton;
	
	/**
	 * 修改昵称
	 */
	private Button nicknameButton;
	
	/**
	 * Password and its repeat, read only when submit is pressed.
	 */
	private EditText passwordEdit;
	private EditText confirmEdit;
	
	/**
	 * Created in onCreate; PasswordChangeTask posts its reply through it.
	 */
	UserCenterHandler handler;
	
	/**
	 * 用户信息
	 */
	private String userInfo;
	private RelativeLayout bindingLayout;
	private RelativeLayout realNameLayout;
	private LinearLayout hideFloatLayout;
	private LinearLayout logoutLayout;
	/**
	 * 是否已经绑定了手机
	 */
	private boolean hasBindPhone;
	/**
	 * 是否已经实名认证
	 */
	private boolean hasCertified;

	/**
	 * userInfo is not parsed here; onCreate parses it, and it is passed unchanged to the nickname,
	 * binding and real-name dialogs.
	 */
	UserCenterDialog3(Activity context, String userInfo) {
		super(context, null);
		this.userInfo = userInfo;
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			// Closing returns to UserCenterDialog2 rather than straight to the game.
			dismiss();
			new UserCenterDialog2(activity).show();
		} else if (v == submitButton) {
			String password = passwordEdit.getText().toString();
			String confirm = confirmEdit.getText().toString();
			// Checks stop at the first failure with a toast, in the order empty,
			// SdkUtils.isValidAccount, then equality, so the loading dialog and request appear
			// only when all three pass.
			if (password.length() == 0) {
				showToast("密码不能为空", 2000);//如果不输入密码
				return;
			}
			if (!SdkUtils.isValidAccount(password)) {
				showToast("密码只能为6-18位的数字或字母", 2000);//如果密码的长度不符合要求
				return;
			}
			if (!password.equals(confirm)) {
				showToast("两次输入密码不一致", 2000);//如果两次输入的密码不一样
				return;
			}
			// UserCenterHandler dismisses this loading dialog when it handles the reply.
			LoadingDialog.showLoading(activity);
			new Thread(new PasswordChangeTask(this, password, confirm)).start();
		} else if (v == nicknameButton) {
			NicknameDialog nicknameDialog = new NicknameDialog(activity, userInfo);
			nicknameDialog.show();
			dismiss();
		} else if (v == bindingLayout) {
			// hasBindPhone picks between the change-phone flow and first-time binding; both paths
			// close this dialog.
			if (hasBindPhone) {
				UserCenterDialog dialog = new UserCenterDialog(activity, userInfo, DialogMode.MODE_CHANGE);
				dialog.show();
			} else {
				BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(activity, userInfo);
				bindPhoneDialog.show();
			}
			dismiss();
		} else if (v == realNameLayout) {
			// An already certified account only gets a toast and this dialog stays open; otherwise
			// the real-name dialog replaces it.
			if (hasCertified) {
				showToast("您已经实名认证过了", 2000);
			} else {
				RealNameDialog realNameDialog = new RealNameDialog(activity, userInfo);
				realNameDialog.show();
				dismiss();
			}
		} else if (v == hideFloatLayout) {
			// The float button is destroyed through onDestroy after this dialog closes.
			dismiss();
			FloatButton.getInstance(activity).onDestroy();
		} else if (v == logoutLayout) {
			// Logout clears the four in-memory account fields before notifying the game, then
			// resets isDialogShow, shows the float button and simulates a click on it with a null
			// view.
			UserAccount.getInstance().usrId = null;
			UserAccount.getInstance().quickUsername = null;
			UserAccount.getInstance().username = null;
			UserAccount.getInstance().token = null;
			YFGameSDK.getInstance().getLoginResultListener().logout();
			dismiss();
			FloatButton.getInstance(activity).isDialogShow = false;
			FloatButton.getInstance(activity).show();
			FloatButton.getInstance(activity).onClick(null);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PayResult.layoutId(activity, "fengche_dialog_user_center_change"));
		setCancelable(false);
		// 关闭按钮
		closeButton = (ImageButton) findViewById(PayResult.viewId(activity, "fengche_user_center_home_close_btn"));
		closeButton.setOnClickListener(this);
		
		// 提交按钮
		submitButton = (Button) findViewById(PayResult.viewId(activity, "fengche_shape_user_center_auth_sub"));
		submitButton.setOnClickListener(this);
		
		passwordEdit = (EditText) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_change_password"));
		confirmEdit = (EditText) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_change_confirm"));
		
		// If userInfo cannot be parsed or lacks a key, the error is printed and any flag not yet
		// read stays false, so the binding row offers first-time binding and the real-name row
		// opens verification.
		try {
			JSONObject user = new JSONObject(userInfo);
			TextView nicknameView = (TextView) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_nickname"));
			if (user.getBoolean("has_nick_name")) {
				nicknameView.setText(user.getString("nick_name"));
			} else {
				nicknameView.setText(user.getString("user_login"));
			}
			TextView accountView = (TextView) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_account"));
			accountView.setText(user.getString("user_login"));
			// 是否已经绑定了手机
			hasBindPhone = user.getBoolean("has_bindphone");
			// 是否已经实名认证
			hasCertified = user.getBoolean("has_certified");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		bindingLayout = (RelativeLayout) findViewById(PayResult.viewId(activity, "fengche_user_center_binding_layout"));
		bindingLayout.setOnClickListener(this);
		realNameLayout = (RelativeLayout) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_real_name_layout"));
		realNameLayout.setOnClickListener(this);
		hideFloatLayout = (LinearLayout) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_hide_float_layout"));
		hideFloatLayout.setOnClickListener(this);
		logoutLayout = (LinearLayout) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_logout_layout"));
		logoutLayout.setOnClickListener(this);
		// Created during onCreate on the UI thread, so the replies it receives are handled there.
		handler = new UserCenterHandler(this);
		
		nicknameButton = (Button) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_nickname_change"));
		nicknameButton.setOnClickListener(this);
	}

}
