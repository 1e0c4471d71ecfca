/*
 * Restores the float button when a menu dialog closes: the button is shown again, then its own
 * onClick runs with a null view.
 */
package cn.dorlatix.gamecenter.sdk;

import android.content.DialogInterface;

final class MenuDismissListener implements DialogInterface.OnDismissListener {
    private FloatButtonClickListener clickListener;

    MenuDismissListener(FloatButtonClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        clickListener.floatButton.show();
        clickListener.floatButton.onClick(null);
    }
}
