/*
 * Shows the saved account name and, after a three-second delay, checks the saved login on a
 * background timer. The reply comes back through AutoLoginHandler, which either forwards success
 * to LoginResultHandler or calls showLoginFailed. The switch and close buttons share onClick,
 * which cancels the pending check and opens a manual login dialog instead. Both exits clear the
 * stored account. The timer field doubles as a flag: onClick sets it to null, and the handler
 * drops any reply that arrives after that.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.dorlatix.gamecenter.sdk.listener.LoginResultListener;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;

import java.util.Timer;

public final class AutoLoginDialog extends BaseDialog implements View.OnClickListener {
    AutoLoginHandler autoLoginHandler;
    Timer timer;
    LoginResultHandler loginHandler;
    /**
     * Holds the saved user id, token and name that the check sends and that failure or switching
     * clears.
     */
    UserAccount accountStore = UserAccount.getInstance();

    public AutoLoginDialog(Activity activity, LoginResultListener listener) {
        super(activity, listener);
    }

    /**
     * Falls back to the first enabled login method, in the order mobile, password, guest
     * registration. If none is enabled, no dialog or toast appears, but the saved account is still
     * cleared.
     */
    final void showLoginFailed() {
        dismiss();
        BaseDialog dialog = null;
        if (SdkConfig.getInstance().isMobileLoginEnabled()) {
            dialog = new MobileLoginDialog(this.activity, this.loginListener);
        } else if (SdkConfig.getInstance().isPasswordLoginEnabled()) {
            dialog = new LoginDialog(this.activity, this.loginListener);
        } else if (SdkConfig.getInstance().isRegisterEnabled()) {
            dialog = new GuestLoginDialog(this.activity, this.loginListener);
        }
        if (dialog != null) {
            dialog.show();
            dialog.showToast("登录失败，请重新登录！", 2000);
        }
        this.accountStore.clearAccount(this.activity);
    }

    @Override
    public final void onClick(View view) {
        // Cancelling before the delay ends means no check request is sent at all.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (SdkConfig.getInstance().isMobileLoginEnabled()) {
            new MobileLoginDialog(this.activity, this.loginListener).show();
        } else if (SdkConfig.getInstance().isPasswordLoginEnabled()) {
            new LoginDialog(this.activity, this.loginListener).show();
        } else if (SdkConfig.getInstance().isRegisterEnabled()) {
            new GuestLoginDialog(this.activity, this.loginListener).show();
        }
        dismiss();
        this.accountStore.clearAccount(this.activity);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(PayResult.layoutId(getContext(), "fengche_dialog_auto_login"));
        setCancelable(false);
        ((ImageButton) findViewById(PayResult.viewId(this.activity, "fengche_auto_login_close"))).setOnClickListener(this);
        ((TextView) findViewById(PayResult.viewId(this.activity, "fengche_auto_login_usr"))).setText(this.accountStore.getUsername(this.activity));
        ((Button) findViewById(PayResult.viewId(this.activity, "fengche_auto_login_switch"))).setOnClickListener(this);
        // Both handlers are created here on the main thread, so messages posted from the timer
        // thread are handled on it.
        this.autoLoginHandler = new AutoLoginHandler(this);
        this.loginHandler = new LoginResultHandler(this);
        // A daemon timer, so its thread does not keep the process alive.
        this.timer = new Timer(true);
        // Give the user three seconds to switch accounts before the saved login is checked.
        LoginCheckTask loginCheckTask = new LoginCheckTask(this);
        this.timer.schedule(loginCheckTask, 3000);
    }
}
