/*
 * Shows the agreement page in a WebView inside a non-cancelable dialog. When its close button is
 * pressed, it dismisses itself and reopens the dialog chosen by dialogType. The selected option is
 * kept only so it can be handed back to HelpDialog.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import cn.dorlatix.gamecenter.sdk.listener.LoginResultListener;
import cn.dorlatix.gamecenter.sdk.model.PayResult;

final class AgreementDialog2 extends BaseDialog implements View.OnClickListener {
    /**
     * Passed unchanged to HelpDialog when returning to it; nothing else here reads it.
     */
    private int selectedOption;
    /**
     * Compared against ApiConstants.GUEST, HELP and MOBILE. With any other value no branch
     * matches, so pressing close leaves this dialog open.
     */
    private int dialogType;

    AgreementDialog2(Activity activity, int selectedOption, int dialogType, LoginResultListener listener) {
        super(activity, listener);
        this.selectedOption = selectedOption;
        this.dialogType = dialogType;
    }

    // Closing the agreement returns to the dialog it was opened from.
    @Override
    public final void onClick(View view) {
        if (this.dialogType == ApiConstants.GUEST) {
            dismiss();
            new GuestLoginDialog(this.activity, this.loginListener).show();
        } else if (this.dialogType == ApiConstants.HELP) {
            dismiss();
            new HelpDialog(this.activity, this.selectedOption, this.loginListener).show();
        } else if (this.dialogType == ApiConstants.MOBILE) {
            dismiss();
            new MobileLoginDialog(this.activity, this.loginListener).show();
        }
    }

    /**
     * Back and outside taps cannot close it, so the close button's listener is the way out.
     */
    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(PayResult.layoutId(this.activity, "fengche_dialog_agreement"));
        setCancelable(false);
        ((WebView) findViewById(PayResult.viewId(this.activity, "fengche_agreement_web_view"))).loadUrl("https://www.sdk-vendor.example/agree.html");
        ((ImageButton) findViewById(PayResult.viewId(this.activity, "fengche_sdk_agreement_close"))).setOnClickListener(this);
    }
}
