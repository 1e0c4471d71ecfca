package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * Applies the update check reply: an update that is due opens UpdateDialog, which finishes the
 * init itself; anything else, a failed request included, finishes it here.
 */
final class InitHandler extends Handler {
	private InitDialog dialog;

	InitHandler(InitDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		dialog.dismiss();
		try {
			JSONObject json = new JSONObject((String) msg.obj);
			if (json.getInt("errorCode") == 0) {
				JSONObject data = json.getJSONObject("data");
				if (data.getBoolean("update_flag")) {
					new UpdateDialog(dialog.activity, data.getString("version"), data.getString("message"),
							data.getString("update_url"), data.getBoolean("force_update"), dialog.listener).show();
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		InitDialog.complete = true;
		dialog.listener.initFinish();
	}
}
