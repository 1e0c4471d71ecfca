/*
 * Base for these dialogs: it applies the dialog style looked up by name, keeps the host activity
 * and login listener for subclasses, and shows short messages through a MessageDialog built on
 * that activity.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;

import cn.dorlatix.gamecenter.sdk.listener.LoginResultListener;
import cn.dorlatix.gamecenter.sdk.model.PayResult;

class BaseDialog extends Dialog {
	Activity activity;
	LoginResultListener loginListener;
	BaseDialog(Activity context, LoginResultListener loginResultListener) {
		super(context, PayResult.styleId(context, "YHDialogStyle"));
		this.loginListener = loginResultListener;
		this.activity = context;
	}
	
	final void showToast(String content, int duration) {
		MessageDialog messageDialog = new MessageDialog(activity, content, duration);
		messageDialog.show();
	}
}
