/*
 * Handles the verification reply on the main thread. On errorCode 0 it returns to a fresh user
 * center, which reloads the profile, and shows a success toast. Otherwise it shows the server's
 * msg, or a connection toast when the reply cannot be parsed.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Handler;
import android.os.Message;

import cn.dorlatix.gamecenter.sdk.model.SdkConfig;

import org.json.JSONObject;

/**
 * 实名认证通知ui
 */
final class RealNameHandler extends Handler {
	private RealNameDialog dialog;

	RealNameHandler(RealNameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		String jsonData = (String) msg.obj;

		// 取消加载中
		LoadingDialog.dismissLoading();

		try {
			JSONObject json = new JSONObject(jsonData);
			if (json.getInt("errorCode") == 0) {
				// 获取sdk配置
				SdkConfig sdkConfig = SdkConfig.getInstance();
				sdkConfig.setRealNameReminderDue(false);
				// 跳转至用户中心
				dialog.onClick(dialog.closeButton);
				dialog.showToast("认证成功", 2000);
			} else {
				dialog.showToast(json.getString("msg"), 2000);
			}
		} catch (Exception e) {
			dialog.showToast("连接服务器失败，请检查网络", 2000);
			e.printStackTrace();
		}
	}
}
