/*
 * When the account-history popup closes, swaps the history button's icon from the selected
 * drawable, which LoginDialog.showAccountHistory sets, back to the normal drawable, looked up by
 * name through PayResult.drawableId.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.widget.PopupWindow;

import cn.dorlatix.gamecenter.sdk.model.PayResult;

final class AccountPopupDismissListener implements PopupWindow.OnDismissListener
{
    private LoginDialog dialog;

    AccountPopupDismissListener(final LoginDialog loginDialog)
    {
        this.dialog = loginDialog;
    }

    @Override
    public final void onDismiss()
    {
        this.dialog.accountHistoryButton.setImageDrawable(this.dialog.activity.getResources().getDrawable(PayResult.drawableId(this.dialog.activity, "fengche_login_usr_his_nor")));
    }
}
