/*
 * A real-name verification dialog opened from the user center with the profile JSON it was given.
 * onCreate parses that JSON for nickname, account, hasPhone and certified, then wires the
 * verification form and the same navigation rows as the user center. A valid submit shows a
 * loading indicator and starts RealNameTask, whose reply RealNameHandler handles on the main
 * thread. Closing always opens a fresh UserCenterDialog2, which reloads the profile from the
 * server.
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
 * 实名认证
 */
final class RealNameDialog extends BaseDialog implements View.OnClickListener {
	// 关闭按钮
	ImageButton closeButton;
	// 提交按钮
	private Button submitButton;
	// 昵称修改
	private Button nicknameChangeButton;
	// 是否绑定手机
	private boolean hasPhone;
	// 是否认证过
	private boolean certified;
	// 账号绑定布局
	private RelativeLayout bindingLayout;
	// 账号修改布局
	private RelativeLayout changeLayout;
	// 隐藏浮标布局
	private LinearLayout hideFloatLayout;
	// 退出登录布局
	private LinearLayout logoutLayout;
	// 用户信息
	private String userInfo;
	/**
	 * Created in onCreate, which always runs before the submit button can be tapped, so
	 * RealNameTask never sees it null.
	 */
	RealNameHandler handler;

	/**
	 * userInfo may be null when the user center had no reply yet; onCreate then leaves both flags
	 * false.
	 */
	RealNameDialog(Activity activity, String userInfo) {
		super(activity, null);
		this.userInfo = userInfo;
	}

	@Override
	public void onClick(View view) {
		// closeButton is package-visible so RealNameHandler can reuse this branch after a
		// successful verification.
		if (view == closeButton) {
			dismiss();
			new UserCenterDialog2(activity).show();
		} else if (view == submitButton) {
			// 进行实名认证
			EditText name = (EditText) findViewById(PayResult.viewId(activity,
					"fengche_sdk_user_center_realname_name"));
			EditText idNo = (EditText) findViewById(PayResult.viewId(activity,
					"fengche_sdk_user_center_realname_no"));
			String realName = name.getText().toString().trim();
			String idCard = idNo.getText().toString().trim();
			// Checks run in order and only the first failure is shown, for example an empty name
			// before any ID check.
			if (realName.length() == 0) {
				showToast("姓名不能为空", 2000);
			} else if (!SdkUtils.isChineseName(realName)) {
				showToast("姓名只能输入中文", 2000);
			} else if (idCard.length() == 0) {
				showToast("身份证号不能为空", 2000);
			} else if (!SdkUtils.isValidIdCard(idCard)) {
				showToast("身份证号格式有误，请重新输入", 2000);
			} else {
				// 显示加载中
				LoadingDialog.showLoading(activity);
				// Trimmed values are sent, so leading or trailing spaces never reach the server.
				new Thread(new RealNameTask(this, realName, idCard)).start();
			}
		} else if (view == nicknameChangeButton) {
			// 跳转至修改昵称
			new NicknameDialog(activity, userInfo).show();
			// The next dialog is shown before this one is dismissed, so the screen is never left
			// empty.
			dismiss();
		} else if (view == bindingLayout) {
			// 绑定账号
			if (hasPhone) {
				new UserCenterDialog(activity, userInfo, DialogMode.MODE_CHANGE)
						.show();
			} else {
				new BindPhoneDialog(activity, userInfo).show();
			}
			dismiss();
		} else if (view == changeLayout) {
			// 账号修改
			if (hasPhone) {
				// 已绑定手机
				new UserCenterDialog(activity, userInfo,
						DialogMode.MODE_BINDING).show();
			} else {
				// 未绑定手机
				showToast("为了您的账号安全，请先绑定手机", 2000);
				new BindPhoneDialog(activity, userInfo).show();
			}
			dismiss();
		} else if (view == hideFloatLayout) {
			// 隐藏浮标
			dismiss();
			// Dismissed first, then the float button is torn down, so no user-center dialog is
			// left open.
			FloatButton.getInstance(activity).onDestroy();
		} else if (view == logoutLayout) {
			// 退出登录
			UserAccount.getInstance().usrId = null;
			UserAccount.getInstance().quickUsername = null;
			UserAccount.getInstance().username = null;
			UserAccount.getInstance().token = null;
			YFGameSDK.getInstance().getLoginResultListener().logout();
			dismiss();
			// Restores the float button the same way the user center's close button does.
			FloatButton.getInstance(activity).isDialogShow = false;
			FloatButton.getInstance(activity).show();
			FloatButton.getInstance(activity).onClick(null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PayResult.layoutId(activity,
				"fengche_dialog_user_center_realname"));
		// Back cannot close the dialog, so the close button is the only way back to the user
		// center.
		setCancelable(false);
		closeButton = (ImageButton) findViewById(PayResult.viewId(activity,
				"fengche_user_center_home_close_btn"));
		closeButton.setOnClickListener(this);
		submitButton = (Button) findViewById(PayResult.viewId(activity,
				"fengche_shape_user_center_auth_sub"));
		submitButton.setOnClickListener(this);
		// 解析用户信息
		try {
			// A null or malformed userInfo throws here. Only the text and flags are skipped,
			// because the view lookups below sit outside the try.
			JSONObject json = new JSONObject(userInfo);
			// 更新ui
			TextView nicknameText = (TextView) findViewById(PayResult.viewId(
					activity, "fengche_sdk_user_center_nickname"));
			if (json.getBoolean("has_nick_name")) {
				// 已设置昵称
				nicknameText.setText(json.getString("nick_name"));
			} else {
				// 未设置昵称
				nicknameText.setText(json.getString("user_login"));
			}
			TextView accountText = (TextView) findViewById(PayResult.viewId(
					activity, "fengche_sdk_user_center_account"));
			accountText.setText(json.getString("user_login"));
			hasPhone = json.getBoolean("has_bindphone");
			certified = json.getBoolean("has_certified");
		} catch (Exception e) {
			e.printStackTrace();
		}
		bindingLayout = (RelativeLayout) findViewById(PayResult.viewId(activity,
				"fengche_user_center_binding_layout"));
		bindingLayout.setOnClickListener(this);
		changeLayout = (RelativeLayout) findViewById(PayResult.viewId(activity,
				"fengche_sdk_user_center_change_layout"));
		changeLayout.setOnClickListener(this);
		hideFloatLayout = (LinearLayout) findViewById(PayResult.viewId(
				activity, "fengche_sdk_user_center_hide_float_layout"));
		hideFloatLayout.setOnClickListener(this);
		logoutLayout = (LinearLayout) findViewById(PayResult.viewId(activity,
				"fengche_sdk_user_center_logout_layout"));
		logoutLayout.setOnClickListener(this);
		handler = new RealNameHandler(this);
		nicknameChangeButton = (Button) findViewById(PayResult.viewId(activity,
				"fengche_sdk_user_center_nickname_change"));
		nicknameChangeButton.setOnClickListener(this);
	}
}
