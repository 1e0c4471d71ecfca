/*
 * Closes the account list and opens a LoginDialog with the same login listener, whichever login
 * methods SdkConfig enables.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.view.View;

final class SwitchDialogClickListener implements View.OnClickListener {
    private AccountListDialog dialog;

    SwitchDialogClickListener(AccountListDialog accountListDialog) {
        this.dialog = accountListDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        new LoginDialog(this.dialog.activity, this.dialog.loginListener).show();
    }
}
