/*
 * Starts a payment order request. It shows a loading dialog, then runs PayOrderRunnable on a new
 * thread, whose reply comes back through the PayResultHandler created with this object.
 */
package cn.dorlatix.gamecenter.sdk.request;

import android.app.Activity;
import android.text.TextUtils;

import cn.dorlatix.gamecenter.sdk.dialog.LoadingDialog;
import cn.dorlatix.gamecenter.sdk.dialog.MessageDialog;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;

@SuppressWarnings("unused")
public final class PayRequester {
    Activity activity;
    /**
     * Created in the constructor, so it binds to the looper of the thread that builds the
     * PayRequester; that thread must have one.
     */
    PayResultHandler handler;

    public PayRequester(Activity activity) {
        this.activity = activity;
        this.handler = new PayResultHandler(this);
    }

    final void showToast(String text, int duration) {
        new MessageDialog(activity, text, 2000).show();
    }

    public final void startPay() {
        if (TextUtils.isEmpty(UserAccount.getInstance().token)) {
            showToast("请重新登录游戏", 2000);
        }
        LoadingDialog.showLoading(activity);
        new Thread(new PayOrderRunnable(this)).start();
    }
}
