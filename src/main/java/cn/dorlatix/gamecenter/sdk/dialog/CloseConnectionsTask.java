/*
 * Releases whatever the download left open. It disconnects the HTTPS and HTTP connections and
 * closes the input and output streams held on the DownloadDialog, skipping any that are still
 * null. Both the cancel button and DownloadTask's exception path use it.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

final class CloseConnectionsTask implements Runnable
{
    private CancelDownloadListener listener;

    CloseConnectionsTask(CancelDownloadListener listener)
    {
        this.listener = listener;
    }

    public final void run()
    {
        if (this.listener.dialog.httpsConnection != null) {
            this.listener.dialog.httpsConnection.disconnect();
        }
        if (this.listener.dialog.httpConnection != null) {
            this.listener.dialog.httpConnection.disconnect();
        }
        try {
            if (this.listener.dialog.inputStream != null) {
                this.listener.dialog.inputStream.close();
            }
            if (this.listener.dialog.outputStream != null)
                this.listener.dialog.outputStream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
