/*
 * Runs on the main thread and applies the profile reply from UserInfoTask to UserCenterDialog2. On
 * errorCode 0 it stores the data object as userInfo for later dialogs, fills nickname and account,
 * and sets hasPhone and certified. Otherwise it shows the server's msg.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 请求用户信息通知ui
 */
final class UserInfoHandler extends Handler {
	private UserCenterDialog2 dialog;

	UserInfoHandler(UserCenterDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		String jsonData = (String) msg.obj;
		try {
			JSONObject json = new JSONObject(jsonData);
			// Any missing key or malformed text throws, which skips the remaining updates and
			// shows the parse-failure toast.
			if (json.getInt("errorCode") == 0) {
				JSONObject data = json.getJSONObject("data");

				// 保存用户信息
				if (!TextUtils.isEmpty(dialog.userInfo)) {
					dialog.userInfo = null;
				}
				// Stored as a JSON string, which the child dialogs receive and parse again.
				dialog.userInfo = data.toString();

				// 更新ui
				if (data.getBoolean("has_nick_name")) {
					// 已设置昵称
					dialog.nicknameText.setText(data.getString("nick_name"));
				} else {
					// 未设置昵称
					dialog.nicknameText.setText(data.getString("user_login"));
				}
				dialog.accountText.setText(data.getString("user_login"));
				dialog.hasPhone = data.getBoolean("has_bindphone");
				if (dialog.hasPhone) {
					String phone = data.getString("phone");
					// Masks digits 4 through 7: "13812345678" becomes "138****5678". A phone
					// shorter than 7 characters throws and ends in the parse-failure toast.
					StringBuilder mobile = new StringBuilder(phone.substring(0,
							3)).append("****").append(
							phone.substring(7, phone.length()));
					dialog.phoneText.setText(mobile.toString());
				} else {
					dialog.phoneText.setText("找回密码，手机号可绑定多个账号");
				}
				dialog.certified = data.getBoolean("has_certified");
				if (dialog.certified) {
					// 已实名认证
					dialog.realNameText.setText(data.getString("real_name"));
				} else {
					dialog.realNameText.setText("根据国家法律法规请进行实名认证");
				}
			} else {
				dialog.showToast(json.getString("msg"), 2000);
			}
		} catch (Exception e) {
			dialog.showToast("数据解析失败", 2000);
			e.printStackTrace();
		}
	}
}
