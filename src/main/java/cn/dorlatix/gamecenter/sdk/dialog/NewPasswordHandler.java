/*
 * Receives the raw reply string from ChangePasswordTask and acts on its JSON "errorCode". A code
 * of 0 closes the dialog and opens a new LoginDialog with a success toast. Any other code shows
 * the server's "msg". A null reply, a reply that is not JSON, or one that lacks these keys throws
 * inside the try and shows a network-error toast.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class NewPasswordHandler extends Handler {
	private NewPasswordDialog dialog;

	private NewPasswordHandler(NewPasswordDialog dialog) {
		this.dialog = dialog;
	}

	NewPasswordHandler(NewPasswordDialog dialog, byte ignored) {
		this(dialog);
	}

	public final void handleMessage(Message msg) {
		if (dialog.isShowing()) {
			LoadingDialog.dismissLoading();
		}
		String result = (String) msg.obj;
		try {
			JSONObject resultJson = new JSONObject(result);
			int errorCode = resultJson.getInt("errorCode");
			if (errorCode == 0) {
				// Password reset succeeded: return to the login dialog
				this.dialog.dismiss();
				LoginDialog loginDialog = new LoginDialog(this.dialog.activity,
						this.dialog.loginListener);
				loginDialog.show();
				loginDialog.showToast("重置成功", 2000);
			} else {
				this.dialog.showToast(resultJson.getString("msg"), 2000);
			}
		} catch (Exception e) {
			this.dialog.showToast("连接服务器失败，请检查网络", 2000);
			e.printStackTrace();
		}
	}
}
