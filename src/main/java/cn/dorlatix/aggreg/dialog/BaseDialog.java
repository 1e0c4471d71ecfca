/*
 * Base dialog that applies the AFSDKDialogStyle theme through SdkHelper and keeps the activity for
 * subclasses' resource lookups.
 */
package cn.dorlatix.aggreg.dialog;

import android.app.Activity;
import android.app.Dialog;

import cn.dorlatix.aggreg.update.SdkHelper;

class BaseDialog extends Dialog {

    Activity activity;

    BaseDialog(Activity activity) {
        super(activity, SdkHelper.getStyleId(activity, "AFSDKDialogStyle"));
        this.activity = activity;
    }

}
