/*
 * Non-cancelable message dialog that shows a text. Given a positive duration, it dismisses itself
 * after that many milliseconds through DismissTask and DismissHandler.
 */
package cn.dorlatix.aggreg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import cn.dorlatix.aggreg.update.SdkHelper;

/**
 * 消息提示框
 */
public final class MessageDialog extends Dialog {

    private String message;
    private long duration;


    /**
     * @param activity 引用
     * @param message  信息
     * @param duration 持续毫秒数
     */
    public MessageDialog(Activity activity, String message, long duration) {
        super(activity, SdkHelper.getStyleId(activity, "AFSDKDialogStyle"));
        this.message = message;
        this.duration = duration;
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SdkHelper.getLayoutId(getContext(), "yfjh_dialog_msg"));
        TextView textView = findViewById(SdkHelper.getViewId(getContext(), "yfjh_msg_dialog_text"));
        textView.setText(message);
        // Zero or a negative duration leaves the dialog open until it is dismissed elsewhere. A
        // duration of 2000 dismisses it two seconds after onCreate runs.
        if (duration > 0) {
            DismissHandler handler = new DismissHandler(this);
            handler.postDelayed(new DismissTask(this, handler), duration);
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Turns off dimming of what lies behind the dialog.
        lp.dimAmount = 0.0f;
        setCancelable(false);
    }

}
