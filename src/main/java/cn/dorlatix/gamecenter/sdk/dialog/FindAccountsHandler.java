/*
 * Runs on the handler's looper with the reply string that FindAccountsTask put in msg.obj.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * Opens AccountListDialog with the reply's data, {phone, data: [accounts]}.
 */
final class FindAccountsHandler extends Handler {
	private QqServiceDialog dialog;

	FindAccountsHandler(QqServiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		// Dismissed first, so loading closes on success, on an error code and on a parse failure
		// alike.
		LoadingDialog.dismissLoading();
		try {
			JSONObject json = new JSONObject((String) msg.obj);
			if (json.getInt("errorCode") == 0) {
				String data = json.getJSONObject("data").toString();
				// The current dialog closes before the account list opens with the same activity
				// and listener.
				dialog.dismiss();
				new AccountListDialog(dialog.activity, data, dialog.loginListener).show();
			} else {
				dialog.showToast(json.getString("msg"), 2000);
			}
		} catch (Exception e) {
			// A null or malformed reply, or a missing key, lands here and is reported as a network
			// failure.
			dialog.showToast("连接服务器失败，请检查网络", 2000);
			e.printStackTrace();
		}
	}
}
