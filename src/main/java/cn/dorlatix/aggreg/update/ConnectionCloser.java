/*
 * Releases the download connection and streams held by an ApkDownloader, reached through a
 * CancelClickListener. It runs on its own thread after a cancel click, and inline from
 * DownloadTask when a download throws.
 */
package cn.dorlatix.aggreg.update;

final class ConnectionCloser implements Runnable {
    private CancelClickListener listener;

    ConnectionCloser(CancelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Only the connection matching the URL protocol is ever set, so both are null-checked.
        if (this.listener.owner.httpsConnection != null) {
            this.listener.owner.httpsConnection.disconnect();
        }
        if (this.listener.owner.httpConnection != null) {
            this.listener.owner.httpConnection.disconnect();
        }
        try {
            this.listener.owner.inputStream.close();
            this.listener.owner.outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
