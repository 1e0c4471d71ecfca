/*
 * Opens NewPasswordDialog for the account at AccountListDialog's static selectedIndex in its
 * accounts array, closing the list first. If that index holds no JSON object, the exception is
 * printed before dismiss runs, so the list stays open.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.view.View;

import org.json.JSONObject;

final class JsonDialogClickListener implements View.OnClickListener {
    private AccountListDialog dialog;

    JsonDialogClickListener(AccountListDialog accountListDialog) {
        this.dialog = accountListDialog;
    }

    @Override
    public final void onClick(View view) {
        try {
            JSONObject account = this.dialog.accounts.getJSONObject(AccountListDialog.selectedIndex);
            this.dialog.dismiss();
            new NewPasswordDialog(this.dialog.activity, account, this.dialog.loginListener).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
