/*
 * Downloads an update package into the public Download folder and launches the system installer on
 * it. startDownload reuses a file already on disk and goes straight to installApk; otherwise it
 * creates an empty file and starts DownloadTask. If launching the installer throws, the file is
 * deleted and the download starts over. For a forced update, the dialog stays open after the
 * installer launches, and the cancel button is relabelled and given a RetryClickListener.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dorlatix.gamecenter.sdk.listener.InitListener;
import cn.dorlatix.gamecenter.sdk.model.PayResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

final class DownloadDialog extends BaseDialog {
    File apkFile;
    HttpsURLConnection httpsConnection;
    HttpURLConnection httpConnection;
    InputStream inputStream;
    InitListener listener;
    FileOutputStream outputStream;
    ProgressBar progressBar;
    ProgressHandler progressHandler;
    TextView percentText;
    String downloadUrl;
    boolean forceUpdate;
    private Button cancelButton;

    DownloadDialog(Activity activity, InitListener listener, String downloadUrl, boolean forceUpdate) {
        // No login listener goes to BaseDialog; the InitListener is kept in its own field instead.
        super(activity, null);
        this.listener = listener;
        this.downloadUrl = downloadUrl;
        this.forceUpdate = forceUpdate;
    }

    // Target file in the public Download folder, named after the last path segment of the URL.
    private static File buildApkFile(String url) {
        // Example: a URL ending in /files/game.apk yields game.apk. A URL with no slash at all
        // gives lastIndexOf -1, so the whole URL becomes the name.
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        stringBuilder.append("/Download/");
        stringBuilder.append(fileName);
        return new File(stringBuilder.toString());
    }

    private void startDownload() {
        this.apkFile = buildApkFile(this.downloadUrl);
        // An existing file is treated as a finished download and installed directly.
        if (this.apkFile.exists()) {
            this.progressBar.setProgress(100);
            this.percentText.setText("100%");
            installApk();
        } else {
            try {
                // If createNewFile returns false, nothing further happens here.
                if (this.apkFile.createNewFile()) {
                    this.progressBar.setProgress(0);
                    this.percentText.setText("0%");
                    new DownloadTask(this, (byte) 0).execute(new Void[0]);
                }
            } catch (IOException e) {
                e.printStackTrace();
                showCreateFailedDialog();
            }
        }
    }

    /**
     * Not cancelable, so the user must press its single button, which is handled by
     * ExitConfirmListener.
     */
    final void showCreateFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage("创建下载失败，请卸载之后重新安装");
        builder.setTitle("提示");
        builder.setPositiveButton("是", new ExitConfirmListener(this));
        builder.setCancelable(false);
        builder.create().show();
    }

    final void installApk() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".fileprovider", this.apkFile), "application/vnd.android.package-archive");
            } else {
                // Older versions pass the file URI directly, and NEW_TASK is set only on this
                // path.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(this.apkFile), "application/vnd.android.package-archive");
            }
            this.activity.startActivity(intent);
            if (this.forceUpdate) {
                this.cancelButton.setText("立即安装");
                this.cancelButton.setOnClickListener(new RetryClickListener(this));
            }
            // Marks the update as handled for InitDialog once the installer has been started.
            InitDialog.updateChecked = true;
        } catch (Exception e) {
            // The existing file could not be installed; remove it and download again.
            if (this.apkFile.delete()) {
                startDownload();
            }
        }
    }

    /**
     * The download starts as soon as the dialog is created. This comes after the progress views
     * are looked up, because startDownload writes to them at once.
     */
    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(PayResult.layoutId(getContext(), "fengche_dialog_update_task"));
        setCancelable(false);
        this.cancelButton = (Button) findViewById(PayResult.viewId(this.activity, "fengche_update_task_download_cancel"));
        this.cancelButton.setOnClickListener(new CancelDownloadListener(this, (byte) 0));
        this.progressBar = (ProgressBar) findViewById(PayResult.viewId(this.activity, "fengche_update_task_download_progressbar"));
        this.percentText = (TextView) findViewById(PayResult.viewId(this.activity, "fengche_update_task_download_per"));
        this.progressHandler = new ProgressHandler(this, (byte) 0);
        startDownload();
    }
}
