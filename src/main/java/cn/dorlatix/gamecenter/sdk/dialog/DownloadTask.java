/*
 * Downloads the update package to the dialog's apkFile in the background, then installs it or
 * reports failure. download runs in doInBackground and picks an HTTPS or plain HTTP connection by
 * the URL scheme. It stores the connection and both streams on the dialog, so the cancel path can
 * close them from another thread. After each read of up to 1024 bytes it posts the percentage to
 * the dialog's progressHandler. onPostExecute receives the Boolean on the UI thread: true
 * installs, false deletes the file and shows the failure dialog.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.AsyncTask;
import android.os.Message;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

final class DownloadTask extends AsyncTask
{
    private DownloadDialog dialog;

    private DownloadTask(DownloadDialog dialog)
    {
        this.dialog = dialog;
    }

    DownloadTask(DownloadDialog downloadDialog, byte ignored)
    {
        this(downloadDialog);
    }

    /**
     * Returns true only when the server answered 200 and the body was copied to the end of the
     * stream; any other response code returns false before the file is opened.
     */
    private Boolean download() {
        int readBytesLen = 0;
        try {
            URL url = new URL(this.dialog.downloadUrl);
            // The scheme is lowercased first, so the comparison ignores case.
            if (url.getProtocol().toLowerCase().equals("https")) {
                this.dialog.httpsConnection = ((HttpsURLConnection)url.openConnection());
                // 5000 ms bounds only the connect step; no read timeout is set.
                this.dialog.httpsConnection.setConnectTimeout(5000);
                this.dialog.httpsConnection.setRequestMethod("GET");
                if (this.dialog.httpsConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    this.dialog.inputStream = this.dialog.httpsConnection.getInputStream();
                    this.dialog.outputStream = new FileOutputStream(this.dialog.apkFile);
                    byte[] buf = new byte[1024];

                    float downloadedBytes = 0.0F;
                    while ((readBytesLen = this.dialog.inputStream.read(buf)) != -1) {
                        this.dialog.outputStream.write(buf, 0, readBytesLen);
                        downloadedBytes += readBytesLen;
                        // Progress is posted as a percentage string; with no content length (-1) it
                        // stays at 0
                        int percent = Math.max(0, (int)(downloadedBytes / this.dialog.httpsConnection.getContentLength() * 100.0F));
                        Message msg = new Message();
                        // Example: 512000 of 1024000 bytes gives 0.5 * 100 = 50, sent as the
                        // string "50".
                        msg.obj = (percent + "");
                        this.dialog.progressHandler.sendMessage(msg);
                    }
                    this.dialog.httpsConnection.disconnect();
                    this.dialog.inputStream.close();
                    this.dialog.outputStream.close();
                } else {
                    return Boolean.valueOf(false);
                }
            } else {
                this.dialog.httpConnection = ((HttpURLConnection)url.openConnection());
                this.dialog.httpConnection.setConnectTimeout(5000);
                this.dialog.httpConnection.setRequestMethod("GET");
                if (this.dialog.httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    this.dialog.inputStream = this.dialog.httpConnection.getInputStream();
                    this.dialog.outputStream = new FileOutputStream(this.dialog.apkFile);
                    byte[] buf = new byte[1024];

                    float downloadedBytes = 0.0F;
                    while ((readBytesLen = this.dialog.inputStream.read(buf)) != -1) {
                        this.dialog.outputStream.write(buf, 0, readBytesLen);
                        downloadedBytes += readBytesLen;
                        int percent = Math.max(0, (int)(downloadedBytes / this.dialog.httpConnection.getContentLength() * 100.0F));
                        Message msg = new Message();
                        msg.obj = (percent + "");
                        this.dialog.progressHandler.sendMessage(msg);
                    }
                    this.dialog.httpConnection.disconnect();
                    this.dialog.inputStream.close();
                    this.dialog.outputStream.close();
                } else {
                    return Boolean.valueOf(false);
                }
            }
            // Either branch reaches this line only after its read loop ends and its connection and
            // streams are closed.
            return Boolean.valueOf(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Releases the connection and streams, as a cancel does.
            new CloseConnectionsTask(new CancelDownloadListener(this.dialog, (byte) 0)).run();
        }
        return Boolean.valueOf(false);
    }

    /**
     * The task's own parameters are ignored; the URL and target file come from the dialog.
     */
    protected final Object doInBackground(Object... params)
    {
        return download();
    }

    protected final void onPostExecute(Object result)
    {
        // The cast matches the Boolean that download returns through doInBackground.
        boolean downloadStatus = ((Boolean)result).booleanValue();
        if (downloadStatus)
            this.dialog.installApk();
        else {
            // What a failed download wrote is incomplete, and an existing file is installed as it is.
            this.dialog.apkFile.delete();
            this.dialog.showCreateFailedDialog();
        }
    }
}
