/*
 * A user-center dialog that shows the signed-in account and routes taps to the nickname,
 * phone-binding, account-change, real-name, hide-float and logout actions. onCreate looks up every
 * view and sets this dialog as its click listener. It then starts a UserInfoTask on a new thread,
 * whose reply comes back through UserInfoHandler to fill the text views and set userInfo, hasPhone
 * and certified. Until that reply arrives, those fields keep their defaults (null, false, false),
 * so an early tap on the phone row opens BindPhoneDialog with a null userInfo.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorlatix.gamecenter.sdk.FloatButton;
import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;

/**
 * 用户中心Dialog
 */
public final class UserCenterDialog2 extends BaseDialog implements
		View.OnClickListener {
	// 关闭按钮
	private ImageButton closeButton;
	// 昵称
	TextView nicknameText;
	// 账号
	TextView accountText;
	// 手机号码布局
	private RelativeLayout phoneLayout;
	// 实名认证布局
	private RelativeLayout realNameLayout;
	// 账号修改
	private RelativeLayout changeLayout;
	// 昵称修改
	private Button nicknameChangeButton;
	// 手机号
	TextView phoneText;
	// 实名认证文本
	TextView realNameText;
	// 用户信息
	String userInfo;
	/**
	 * Created in onCreate before the worker thread starts, because UserInfoTask reads this field
	 * to post its result.
	 */
	UserInfoHandler handler;
	// 是否绑定手机
	boolean hasPhone;
	// 是否认证过
	boolean certified;
    // 设置布局
    private LinearLayout settingLayout;
	// 设置
	private Button settingButton;
	// 隐藏浮标
	private Button hideFloatButton;
	// 退出登录
	private Button logoutButton;
	// 隐藏浮标文本
	private TextView hideFloatText;
	// 退出登录文本
	private TextView logoutText;

	/**
	 * Views are only looked up in onCreate, so every view field stays null until the dialog is
	 * first shown.
	 */
	public UserCenterDialog2(Activity activity) {
		super(activity, null);
	}

	@Override
	public void onClick(View view) {
		// After restoring the float button, this branch falls through to the dismiss at the end of
		// the method.
		if (view == closeButton) {
			FloatButton.getInstance(activity).isDialogShow = false;
			FloatButton.getInstance(activity).show();
			FloatButton.getInstance(activity).onClick(null);
		} else if (view == nicknameChangeButton) {
			new NicknameDialog(activity, userInfo).show();
		} else if (view == hideFloatText || view == hideFloatButton) {
			// 隐藏浮标
			FloatButton.getInstance(activity).onDestroy();
		} else if (view == logoutButton || view == logoutText) {
			// 退出登录
			UserAccount.getInstance().usrId = null;
			// Clearing the shared UserAccount singleton signs out every screen that reads it, not
			// only this dialog.
			UserAccount.getInstance().quickUsername = null;
			UserAccount.getInstance().username = null;
			UserAccount.getInstance().token = null;
			YFGameSDK.getInstance().getLoginResultListener().logout();
			// Reuses the close branch to restore the float button; the outer call then also
			// reaches the final dismiss.
			onClick(closeButton);
		} else if (view == phoneLayout) {
			// hasPhone comes from the last server reply and is false until UserInfoHandler has
			// run.
			if (hasPhone) {
				// 已绑定
				new UserCenterDialog(activity, userInfo, DialogMode.MODE_CHANGE)
						.show();
			} else {
				// 未绑定
				new BindPhoneDialog(activity, userInfo).show();
			}
		} else if (view == realNameLayout) {
			// 实名认证
			if (certified) {
				// Returns early so the dialog stays open; every other branch ends at the dismiss
				// below.
				showToast("您已经实名认证过了", 2000);
				return;
			} else {
				new RealNameDialog(activity, userInfo).show();
			}
		} else if (view == changeLayout) {
			// 账号修改
			if (hasPhone) {
				// 已绑定手机号
				new UserCenterDialog(activity, userInfo,
						DialogMode.MODE_BINDING).show();
			} else {
				// 未绑定手机号
				showToast("为了您的账号安全，请先绑定手机", 2000);
				new BindPhoneDialog(activity, userInfo).show();
			}
		} else if (view == settingButton) {
			// 点击设置，展开或收起设置菜单，不关闭对话框
			if (logoutButton.getVisibility() == View.VISIBLE
					|| hideFloatButton.getVisibility() == View.VISIBLE) {
				logoutButton.setVisibility(View.GONE);
				hideFloatButton.setVisibility(View.GONE);
				logoutText.setVisibility(View.GONE);
				hideFloatText.setVisibility(View.GONE);
				settingLayout.setBackgroundColor(Color.TRANSPARENT);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) settingLayout
						.getLayoutParams();
				float scale = activity.getResources().getDisplayMetrics().density;
				// Converts 48 dp to pixels, rounding to nearest: at density 2.0, 48 × 2.0 + 0.5 =
				// 96.5, which truncates to 96.
				params.height = (int) ((48 * scale) + 0.5f);
				settingLayout.setLayoutParams(params);
				return;
			} else {
				logoutButton.setVisibility(View.VISIBLE);
				hideFloatButton.setVisibility(View.VISIBLE);
				logoutText.setVisibility(View.VISIBLE);
				hideFloatText.setVisibility(View.VISIBLE);
				settingLayout.setBackgroundResource(PayResult.drawableId(
						activity, "fengche_user_center_setting_bg"));
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) settingLayout
						.getLayoutParams();
				float scale = activity.getResources().getDisplayMetrics().density;
				// Expanded height is 151.5 dp: at density 1.5, 151.5 × 1.5 + 0.5 = 227.75, which
				// truncates to 227 pixels.
				params.height = (int) ((151.5 * scale) + 0.5f);
				settingLayout.setLayoutParams(params);
				return;
			}
		}
		// Reached by every branch that does not return, including a click on any view not matched
		// above.
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by resource name at run time instead of through a
		// generated R class.
		setContentView(PayResult.layoutId(activity,
				"fengche_dialog_user_center_home"));
		// Back cannot close the dialog, so the close button is the only exit that restores the
		// float button.
		setCancelable(false);
		closeButton = (ImageButton) findViewById(PayResult.viewId(activity,
				"fengche_user_center_home_close_btn"));
		closeButton.setOnClickListener(this);
		nicknameText = (TextView) findViewById(PayResult.viewId(activity,
				"fengche_sdk_user_center_nickname"));
		accountText = (TextView) findViewById(PayResult.viewId(activity,
				"fengche_sdk_user_center_account"));
		phoneLayout = (RelativeLayout) findViewById(PayResult.viewId(activity,
				"fengche_sdk_user_center_home_phone_layout"));
		phoneLayout.setOnClickListener(this);
		phoneText = (TextView) findViewById(PayResult.viewId(activity,
				"fengche_sdk_user_center_home_binding"));
		realNameLayout = (RelativeLayout) findViewById(PayResult.viewId(
				activity, "fengche_sdk_user_center_home_realname_layout"));
		realNameLayout.setOnClickListener(this);
		realNameText = (TextView) findViewById(PayResult.viewId(activity,
				"fengche_sdk_user_center_home_realname"));
		changeLayout = (RelativeLayout) findViewById(PayResult.viewId(activity,
				"fengche_sdk_user_center_home_change_layout"));
		changeLayout.setOnClickListener(this);
		nicknameChangeButton = (Button) findViewById(PayResult.viewId(activity,
				"fengche_sdk_user_center_nickname_change"));
		nicknameChangeButton.setOnClickListener(this);

		logoutButton = (Button) findViewById(PayResult.viewId(activity,
				"fengche_float_user_center_home_logout"));
		logoutButton.setOnClickListener(this);
		settingLayout = (LinearLayout) findViewById(PayResult.viewId(activity,
				"fengche_user_center_home_setting_layout"));
		settingButton = (Button) findViewById(PayResult.viewId(activity,
				"fengche_float_user_center_home_setting"));
		settingButton.setOnClickListener(this);
		hideFloatButton = (Button) findViewById(PayResult.viewId(activity,
				"fengche_float_user_center_home_hide_float"));
		hideFloatButton.setOnClickListener(this);
		hideFloatText = (TextView) findViewById(PayResult.viewId(activity,
				"fengche_user_center_home_hide_float_tv"));
		hideFloatText.setOnClickListener(this);
		logoutText = (TextView) findViewById(PayResult.viewId(activity,
				"fengche_user_center_home_logout_tv"));
		logoutText.setOnClickListener(this);
		// Must come before the thread starts, or the task could read a null handler.
		handler = new UserInfoHandler(this);
		// The HTTP request runs off the main thread; its result is applied later on the handler's
		// thread.
		new Thread(new UserInfoTask(this)).start();
	}
}
