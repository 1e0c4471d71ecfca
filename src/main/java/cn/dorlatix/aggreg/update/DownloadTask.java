/*
 * Runs the package download as an AsyncTask. doInBackground streams the URL into the
 * ApkDownloader's file on a worker thread and posts a percentage per chunk of up to 1 KB to its
 * ProgressHandler. onPostExecute, on the UI thread, either installs the result or deletes it and
 * shows a dialog that exits. Connection and streams live in the owner's fields so a cancel can
 * close them from another thread. The result is true only when the status was 200 and the whole
 * body was copied without an exception.
 */
package cn.dorlatix.aggreg.update;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Message;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

final class DownloadTask extends AsyncTask<Void, Void, Boolean> {
    private DownloadTask() {
    }

    private ApkDownloader owner;

    DownloadTask(ApkDownloader owner, byte b) {
        this();
        this.owner = owner;
    }

    private Boolean downloadFile() {
        boolean isConnection = true;
        try {
            URL url = new URL(this.owner.url);
            // Only "https" takes the HttpsURLConnection branch; every other protocol goes to the
            // plain branch, where a scheme whose connection is not HTTP fails the cast and ends in
            // the catch.
            String protocol = url.getProtocol().toLowerCase();
            if (protocol.equals("https")) {
                {
                    this.owner.httpsConnection = (HttpsURLConnection) url.openConnection();
                }
                // Only a 5 s connect timeout is set; reads have no time limit here.
                this.owner.httpsConnection.setConnectTimeout(5 * 1000);
                this.owner.httpsConnection.setRequestMethod("GET");
                // Any final status other than 200 fails the download before anything is written;
                // the empty file created earlier is removed in onPostExecute.
                isConnection = this.owner.httpsConnection.getResponseCode() == HttpURLConnection.HTTP_OK;
                if (isConnection) {
                    isConnection = true;
                    //从输入流中获取数据
                    this.owner.inputStream = this.owner.httpsConnection.getInputStream();
                    this.owner.outputStream = new FileOutputStream(this.owner.apkFile);//创建输出流
                    int len;
                    float loadGressAll = 0;
                    float loadGressCurrent;
                    byte[] buffer = new byte[1024];
                    while ((len = this.owner.inputStream.read(buffer)) != -1) {
                        this.owner.outputStream.write(buffer, 0, len);
                        loadGressAll += len;
                        // With no content length (-1) the progress stays at 0.
                        loadGressCurrent = Math.max(0, loadGressAll / this.owner.httpsConnection.getContentLength() * 100);
                        Message message = new Message();

                        // For a 512000-byte body, after 250 chunks of 1024 bytes the sum is
                        // 256000, giving 50.0 and a message of 50; the cast truncates, so 100
                        // appears only once the last byte is in.
                        message.obj = (int) loadGressCurrent;

                        // message.what stays 0; ProgressHandler reads only obj, so each chunk
                        // becomes one UI update.
                        this.owner.progressHandler.sendMessage(message);
                    }
                    //关闭连接
                    this.owner.httpsConnection.disconnect();
                    // The streams are closed here only on the normal path; after an exception the
                    // catch releases them instead.
                    this.owner.inputStream.close();
                    this.owner.outputStream.close();
                } else {
                    isConnection = false;
                }
            } else {
                {
                    // Same sequence as the HTTPS branch, through the plain connection field.
                    this.owner.httpConnection = (HttpURLConnection) url.openConnection();
                }
                this.owner.httpConnection.setConnectTimeout(5 * 1000);
                this.owner.httpConnection.setRequestMethod("GET");
                isConnection = this.owner.httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK;
                if (isConnection) {
                    isConnection = true;
                    //从输入流中获取数据
                    this.owner.inputStream = this.owner.httpConnection.getInputStream();
                    this.owner.outputStream = new FileOutputStream(this.owner.apkFile);//创建输出流
                    int len;
                    float loadGressAll = 0;
                    float loadGressCurrent;
                    byte[] buffer = new byte[1024];
                    while ((len = this.owner.inputStream.read(buffer)) != -1) {
                        this.owner.outputStream.write(buffer, 0, len);
                        loadGressAll += len;
                        // Same percentage rule as the HTTPS branch, including the clamp to 0 for
                        // an unknown length.
                        loadGressCurrent = Math.max(0, loadGressAll / this.owner.httpConnection.getContentLength() * 100);
                        Message message = new Message();

                        message.obj = (int) loadGressCurrent;

                        this.owner.progressHandler.sendMessage(message);
                    }
                    //关闭连接
                    this.owner.httpConnection.disconnect();
                    this.owner.inputStream.close();
                    this.owner.outputStream.close();
                } else {
                    isConnection = false;
                }
            }

        } catch (Exception e) {
            isConnection = false;
            e.printStackTrace();
            // Releases the connection and streams, as a cancel does.
            new ConnectionCloser(new CancelClickListener(this.owner, (byte) 0)).run();
        }
        return isConnection;
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        // Runs on the AsyncTask worker thread; the Boolean is passed to onPostExecute.
        return downloadFile();
    }

    @Override
    protected final void onPostExecute(Boolean success) {
        // Runs on the UI thread once doInBackground has returned.
        if (success) {
            this.owner.progressDialog.cancel();
            this.owner.progressDialog.dismiss();
            // Installs from the same apkFile the download just wrote.
            this.owner.installApk();
        } else {
            // What a failed download wrote is incomplete, and an existing file is installed as it is.
            this.owner.apkFile.delete();
            this.owner.progressDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.activity);
            builder.setMessage("创建下载失败，请卸载之后重新安装！");
            builder.setTitle("提示");
            builder.setPositiveButton("是", new DownloadFailExitListener(this));
            builder.setCancelable(false);
            builder.create().show();
        }
    }
}
