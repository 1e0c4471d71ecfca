/*
 * Routes taps on the floating menu's items to a dialog: gifts, help, notice, or the user center
 * when a username is stored, otherwise a short login prompt. Every path hides the float button.
 * Each dialog except the user center gets a MenuDismissListener, so closing it brings the button
 * back.
 */
package cn.dorlatix.gamecenter.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import cn.dorlatix.gamecenter.sdk.dialog.GiftsDialog;
import cn.dorlatix.gamecenter.sdk.dialog.HelpDialog;
import cn.dorlatix.gamecenter.sdk.dialog.HelpType;
import cn.dorlatix.gamecenter.sdk.dialog.MessageDialog;
import cn.dorlatix.gamecenter.sdk.dialog.NoticeDialog;
import cn.dorlatix.gamecenter.sdk.dialog.UserCenterDialog2;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;

final class FloatButtonClickListener implements View.OnClickListener {
    /**
     * Supplies the context, which is cast to Activity for every dialog, so the anchor must be
     * attached to an Activity.
     */
    private FloatButton anchorButton;
    /**
     * Supplies the view ids matched in onClick; MenuDismissListener reads it to show the button
     * again.
     */
    FloatButton floatButton;
    /**
     * Kept as a field rather than a local so the shared tail of onClick can attach the dismiss
     * listener and show whichever dialog a branch built.
     */
    Dialog dialog;

    FloatButtonClickListener(FloatButton button, FloatButton anchor) {
        this.floatButton = button;
        this.anchorButton = anchor;
    }

    @Override
    public final void onClick(View v) {
        // The first three items match by view id, with either the icon or the text button counting
        // as the same item.
        if (v.getId() == floatButton.giftsIcon.getId() || v.getId() == floatButton.giftsBtn.getId()) {
            dialog = new GiftsDialog((Activity) anchorButton.getContext());
        } else if (v.getId() == floatButton.serviceIcon.getId() || floatButton.serviceBtn.getId() == v.getId()) {
            dialog = new HelpDialog((Activity) anchorButton.getContext(), HelpType.TYPE_NO_AGREE, null);
        } else if (v.getId() == floatButton.noticeIcon.getId() || floatButton.noticeBtn.getId() == v.getId()) {
            dialog = new NoticeDialog((Activity) anchorButton.getContext());
        } else if (v == floatButton.userCenterBtn || v == floatButton.userCenterIcon) {
            // 用户中心
            if (!TextUtils.isEmpty(UserAccount.getInstance().username)) {
                // The user center gets no dismiss listener. It sets isDialogShow instead and
                // returns early, skipping the shared tail below.
                new UserCenterDialog2((Activity) anchorButton.getContext()).show();
                floatButton.isDialogShow = true;
                floatButton.hide();
                return;
            } else {
                // This prompt takes the shared tail, so it too gets the dismiss listener and the
                // button comes back when it closes.
                dialog = new MessageDialog((Activity) anchorButton.getContext(), "请先完成登录", 2000);
            }
        }
        dialog.setOnDismissListener(new MenuDismissListener(this));
        dialog.show();
        floatButton.hide();
    }

}
