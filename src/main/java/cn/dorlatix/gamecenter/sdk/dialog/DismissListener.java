/*
 * When the missing-app message raised during H5 payment is dismissed, this listener also dismisses
 * the pay dialog held by the web view client.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
    private PayWebViewClient client;

    DismissListener(PayWebViewClient client) {
        this.client = client;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.client.dialog.dismiss();
    }
}
