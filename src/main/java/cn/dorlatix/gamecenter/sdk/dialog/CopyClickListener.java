/*
 * Click handler for a gift dialog that copies a fixed text to the clipboard and closes the dialog
 * once the copy succeeds.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.view.View;

final class CopyClickListener implements View.OnClickListener {
    private final String text;

    private GiftsDialog dialog;

    CopyClickListener(GiftsDialog dialog, String text) {
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public final void onClick(View v) {

        // On failure the dialog stays open and a two-second toast asks the user to retry.
        if (dialog.copyToClipboard(this.text)) {
            dialog.dismiss();
        } else {
            dialog.showToast("复制失败，请重试（按返回键退出当前界面）", 2000);
        }
    }
}
