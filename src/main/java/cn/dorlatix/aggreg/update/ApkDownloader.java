/*
 * Downloads an update package into the shared Download folder and hands it to the system
 * installer. downloadApk picks the target file from the URL and installs it directly if it already
 * exists. Otherwise it checks the storage permission, creates the file and starts a DownloadTask.
 * That task fills the shared connection, stream and file fields, while ProgressHandler updates the
 * progress dialog. When the task ends, installApk launches the installer, and a failed launch
 * deletes the file and downloads again. Each dead end shows a dialog that cannot be cancelled,
 * whose only button exits the process.
 */
package cn.dorlatix.aggreg.update;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import cn.dorlatix.aggreg.YFSDK;
import cn.dorlatix.aggreg.dialog.DownloadDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

final class ApkDownloader {
    ApkDownloader(Activity context, String url) {
        this.activity = context;
        this.url = url;
        // The handler is built with no Looper argument, so it delivers to the Looper of the thread
        // running this constructor, which must have one, as the main thread does.
        this.progressHandler = new ProgressHandler(this, (byte) 0);
        this.progressDialog = new DownloadDialog(context);
        this.progressDialog.setCancelClickListener(new CancelClickListener(this, (byte) 0));
    }

    Activity activity;
    String url;
    /**
     * Only one of the two connections is set per download, chosen by the URL protocol; both are
     * kept here so ConnectionCloser can disconnect whichever is open.
     */
    HttpsURLConnection httpsConnection;
    HttpURLConnection httpConnection;
    /**
     * Shared with ConnectionCloser so a cancel can close the streams DownloadTask is using.
     */
    FileOutputStream outputStream;

    InputStream inputStream;
    File apkFile;
    DownloadDialog progressDialog;
    ProgressHandler progressHandler;

    //安装应用
    final void installApk() {
        try {
            Intent install = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(this.activity, activity.getPackageName() + ".fileprovider", apkFile);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            activity.startActivity(install);
        } catch (Exception e) {
            // Any exception while launching deletes the file and, only when the delete succeeds,
            // starts a fresh download.
            boolean deleteResult = apkFile.delete();
            if (deleteResult) {
                downloadApk();
            }
        }
    }

    //文件下载
    final void downloadApk() {
        String filename = this.url.substring(this.url.lastIndexOf("/") + 1, this.url.length());
        this.apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + filename);
        // An existing file of that name is installed as it is, without downloading again.
        if (this.apkFile.exists()) {
            //安装
            installApk();
        } else {
            //创建文件
            boolean isCreate;
            try {
                boolean hasPermission;
                // Below Android M the permission is granted at install time, so it counts as held.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hasPermission = ContextCompat.checkSelfPermission(YFSDK.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                } else {
                    hasPermission = true;
                }
                // Without the permission the only way on is the dialog's exit button; the download
                // is not retried here.
                if (!hasPermission) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("请允许获取保存文件的权限");
                    builder.setTitle("提示");
                    builder.setPositiveButton("是", new PermissionExitListener(this));
                    builder.setCancelable(false);
                    builder.create().show();
                    return;
                }
                // createNewFile returns false if the file appeared meanwhile, and an IOException,
                // for example from a missing Download folder, is turned into false too; both lead
                // to the failure dialog.
                isCreate = this.apkFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                isCreate = false;
            }

            if (isCreate) {
                //下载文件
                DownloadTask task = new DownloadTask(this, (byte) 0);
                task.execute();

                this.progressDialog.show();
                this.progressDialog.messageView.setText("0%");
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("创建下载失败，请卸载之后重新安装！");
                builder.setTitle("提示");
                builder.setPositiveButton("是", new CreateFailExitListener(this));
                builder.setCancelable(false);
                builder.create().show();
            }
        }
    }
}
