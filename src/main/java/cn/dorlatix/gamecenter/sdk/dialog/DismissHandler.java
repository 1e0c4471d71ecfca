/*
 * Handler that dismisses its MessageDialog on any message it receives. MessageDialog posts a
 * DismissRunnable on it, and that runnable sends the message once the delay has passed.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Handler;
import android.os.Message;

final class DismissHandler extends Handler
{
    private MessageDialog dialog;

    private DismissHandler(final MessageDialog messageDialog)
    {
        this.dialog = messageDialog;
    }

    /**
     * The byte argument is ignored; it only selects this package-visible constructor over the
     * private one.
     */
    DismissHandler(final MessageDialog messageDialog, final byte marker)
    {
        this(messageDialog);
    }

    @Override
    public final void handleMessage(final Message message)
    {
        this.dialog.dismiss();
    }
}
