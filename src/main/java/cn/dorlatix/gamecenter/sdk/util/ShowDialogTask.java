package cn.dorlatix.gamecenter.sdk.util;

import android.app.Activity;
import android.text.TextUtils;

import cn.dorlatix.gamecenter.sdk.dialog.RealNameDialog2;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;

/**
 * UI-thread step that shows the real-name dialog, skipped while the token is empty.
 */
final class ShowDialogTask implements Runnable {

	private DialogTask dialogTask;
	private final Activity activity;

	ShowDialogTask(DialogTask dialogTask, Activity activity) {
		this.dialogTask = dialogTask;
		this.activity = activity;
	}
   
    @Override
    public final void run() {
        UserAccount account = UserAccount.getInstance();
        if (!TextUtils.isEmpty(account.token)) {
			// The second argument is the inverse of the closable setting, so it is true when the
			// reminder can't be closed.
			new RealNameDialog2(activity, !SdkConfig.getInstance().isRealNameClosable(), account.getUsrId(activity), account.token, null).show();
        }
    }
}
