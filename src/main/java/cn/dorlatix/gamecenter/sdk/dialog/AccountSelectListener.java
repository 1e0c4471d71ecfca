/*
 * Handles a tap in LoginDialog's account-history popup by closing the popup and copying the chosen
 * account name into the dialog's account field.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import java.util.List;

final class AccountSelectListener implements AdapterView.OnItemClickListener
{
    private LoginDialog dialog;

    private final ListPopupWindow popupWindow;

    private final List accounts;

    AccountSelectListener(final LoginDialog loginDialog, final ListPopupWindow popupWindow, final List accounts)
    {
        this.dialog = loginDialog;
        this.popupWindow = popupWindow;
        this.accounts = accounts;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position, final long id)
    {
        popupWindow.dismiss();
        // position indexes the same list the popup's adapter was built from, so the tapped row
        // maps to its account string.
        this.dialog.accountField.setText((CharSequence)this.accounts.get(position));
    }
}
