/*
 * Timer task that on each run checks whether a real-name reminder is due and, if so, posts
 * ShowDialogTask to the activity's UI thread, since dialogs can't be shown from the timer thread.
 */
package cn.dorlatix.gamecenter.sdk.util;

import android.app.Activity;

import cn.dorlatix.gamecenter.sdk.model.SdkConfig;

import java.util.TimerTask;

final class DialogTask extends TimerTask {
    private final Activity activity;

    DialogTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!SdkConfig.getInstance().isRealNameReminderDue()) {
            return;
        }

        activity.runOnUiThread(new ShowDialogTask(this, activity));
    }
}
