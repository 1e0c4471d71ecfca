/*
 * Handles the password-change reply on the UI thread: it dismisses the loading dialog first, and
 * on errorCode 0 swaps back to UserCenterDialog2 with a success toast, otherwise toasting the
 * server message or a parse error.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.dorlatix.gamecenter.sdk.model.UserAccount;

import org.json.JSONObject;

final class UserCenterHandler extends Handler {
	private UserCenterDialog3 dialog;

	UserCenterHandler(UserCenterDialog3 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		LoadingDialog.dismissLoading();
		try {
			JSONObject json = new JSONObject((String) msg.obj);
			if(json.getInt("errorCode") == 0) {
				JSONObject userinfo = json.getJSONObject("data");
				String token = userinfo.getString("token");
				// A non-empty new token replaces the stored one while the saved username and user
				// id are reused; an empty token leaves the stored account untouched.
				if(!TextUtils.isEmpty(token)) {
					String username = UserAccount.getInstance().getUsername(dialog.activity);
					String usrId = UserAccount.getInstance().getUsrId(dialog.activity);
					UserAccount.getInstance().saveAccount(dialog.activity, username, usrId, token);
				}
				dialog.dismiss();
				
				UserCenterDialog2 dialog2 = new UserCenterDialog2(dialog.activity);
				dialog2.show();
				dialog.showToast("修改成功", 2000);		
				
			} else {
				dialog.showToast(json.getString("msg"), 2000);
			}
		} catch (Exception e) {
			dialog.showToast("数据解析失败", 2000);
			e.printStackTrace();
		}
	}
	
	
}
