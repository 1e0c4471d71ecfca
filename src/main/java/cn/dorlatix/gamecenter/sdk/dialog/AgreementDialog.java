/*
 * Shows the login agreement in a WebView inside a dialog that cannot be cancelled, and routes the
 * user on from it. Agreeing opens the next login page, chosen from the stored session and the
 * SdkConfig switches, and records in shared preferences that the agreement was shown. Declining
 * shows the float button again and reports login failure to the listener. Either choice then
 * dismisses this dialog.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import cn.dorlatix.gamecenter.sdk.FloatButton;
import cn.dorlatix.gamecenter.sdk.listener.LoginResultListener;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;

public final class AgreementDialog extends BaseDialog implements View.OnClickListener
{
    private Button agreeButton;

    public AgreementDialog(final Activity activity, final LoginResultListener loginListener)
    {
        super(activity, loginListener);
    }

    @Override
    public final void onClick(final View v)
    {
        // The agree button is matched by reference; any other click is handled as a decline, and
        // the disagree button is the only other view given this listener.
        if (v == this.agreeButton)
        {
            final UserAccount account = UserAccount.getInstance();

            // A stored session goes straight to auto login, otherwise the first enabled login page is shown
            if (!TextUtils.isEmpty(account.getUsrId(this.activity)) && !TextUtils.isEmpty(account.getUsername(this.activity)) && !TextUtils.isEmpty(account.getToken(this.activity)))
            {
                AutoLoginDialog autoLoginDialog = new AutoLoginDialog(this.activity, this.loginListener);
                autoLoginDialog.show();
            }
            else
            {
                // The order of the checks sets priority: mobile login, then password login, then
                // guest login. If all three switches are off, no page opens, but the flag below is
                // still written.
                if (SdkConfig.getInstance().isMobileLoginEnabled())
                {
                    MobileLoginDialog mobileLoginDialog = new MobileLoginDialog(this.activity, this.loginListener);
                    mobileLoginDialog.show();
                }
                else if (SdkConfig.getInstance().isPasswordLoginEnabled())
                {
                    LoginDialog loginDialog = new LoginDialog(this.activity, this.loginListener);
                    loginDialog.show();
                }
                else if (SdkConfig.getInstance().isRegisterEnabled())
                {
                    GuestLoginDialog guestLoginDialog = new GuestLoginDialog(this.activity, this.loginListener);
                    guestLoginDialog.show();
                }
            }

            // The flag is written whether or not a page opened. LoginDialog reads its account list
            // from the same preferences file with the same mode.
            final SharedPreferences preferences = this.activity.getSharedPreferences("dkhjfksdhfkjdshlfjhsdhflsdjhfkjfsdhjkhf", Activity.MODE_MULTI_PROCESS);
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("LoginAgreementShowed", true);
            editor.apply();
        }
        else
        {
            // The float button's dialog flag is cleared and the button is shown again before the
            // failure callback runs.
            FloatButton.getInstance(this.activity).isDialogShow = false;
            FloatButton.getInstance(this.activity).show();
            this.loginListener.loginFailure();
        }

        // Runs on both paths, after the next page is shown or failure is reported.
        this.dismiss();
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(PayResult.layoutId(this.activity, "fengche_dialog_login_agreement"));

        // With cancel disabled, back cannot close the dialog, so one of the two buttons must be
        // pressed.
        this.setCancelable(false);

        WebView agreementWebView = this.findViewById(PayResult.viewId(this.activity, "fengche_agreement_web_view"));
        agreementWebView.loadUrl("https://www.portal.example/agree.html");

        agreeButton = findViewById(PayResult.viewId(this.activity, "fengche_login_agreement_agree"));
        agreeButton.setOnClickListener(this);

        Button disAgreeButton = findViewById(PayResult.viewId(this.activity, "fengche_login_agreement_disagree"));
        disAgreeButton.setOnClickListener(this);
    }
}
