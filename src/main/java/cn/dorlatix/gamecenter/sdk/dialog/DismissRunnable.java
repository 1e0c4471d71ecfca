/*
 * Runs after MessageDialog's delay and sends an empty message to the DismissHandler, whose
 * handleMessage then dismisses the dialog.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

final class DismissRunnable implements Runnable
{
    private MessageDialog dialog;

    private final DismissHandler handler;

    DismissRunnable(final MessageDialog messageDialog, final DismissHandler handler)
    {
        this.dialog = messageDialog;
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        this.handler.sendEmptyMessage(0);
    }
}
