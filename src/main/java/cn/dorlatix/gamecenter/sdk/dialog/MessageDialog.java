/*
 * Toast-like message dialog that shows a text in the YHDialogStyle theme, without dimming the
 * screen behind it and without allowing cancel. When durationMillis is positive, it dismisses
 * itself after that many milliseconds through DismissRunnable and DismissHandler.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import cn.dorlatix.gamecenter.sdk.model.PayResult;

public final class MessageDialog extends Dialog
{
    private String message;

    private long durationMillis;

    public MessageDialog(final Activity activity, final String msg, final long durationMillis)
    {
        super(activity, PayResult.styleId(activity, "YHDialogStyle"));
        this.message = msg;
        this.durationMillis = durationMillis;
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(PayResult.layoutId(this.getContext(), "fengche_dialog_msg"));
        ((TextView)this.findViewById(PayResult.viewId(this.getContext(), "fengche_msg_dialog_text"))).setText(this.message);

        // Dismiss automatically after the given duration
        if (this.durationMillis > 0L)
        {
            // The handler uses the looper of the thread running onCreate, so the dismiss runs on
            // that thread. A duration of zero or less leaves the dialog up until it is dismissed
            // elsewhere.
            final DismissHandler handler = new DismissHandler(this, (byte) 0);
            handler.postDelayed(new DismissRunnable(this, handler), this.durationMillis);
        }

        // A dimAmount of 0 keeps the content behind the dialog fully visible.
        this.getWindow().getAttributes().dimAmount = 0.0F;
        this.setCancelable(false);
    }
}
