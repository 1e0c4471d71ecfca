/*
 * Shows the new version and its release notes, with a download button whose DownloadClickListener
 * hands off to DownloadDialog. For an optional update, back dismisses the dialog, marks the update
 * as checked and calls initFinish. For a forced update, back does nothing and download is the way
 * forward. On creation it also asks for storage write and package-install permissions where the
 * Android version requires them.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.TextView;

import cn.dorlatix.gamecenter.sdk.listener.InitListener;
import cn.dorlatix.gamecenter.sdk.model.PayResult;

final class UpdateDialog extends BaseDialog {
    InitListener listener;
    String downloadUrl;
    boolean forceUpdate;
    private String message;
    private String version;

    UpdateDialog(Activity activity, String version, String message, String downloadUrl, boolean forceUpdate, InitListener listener) {
        super(activity, null);
        this.listener = listener;
        this.version = version;
        this.message = message;
        this.downloadUrl = downloadUrl;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public final void onBackPressed() {
        if (!this.forceUpdate) {
            InitDialog.updateChecked = true;
            dismiss();
            this.listener.initFinish();
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(PayResult.layoutId(getContext(), "fengche_dialog_update_msg"));
        setCancelable(false);
        ((TextView) findViewById(PayResult.viewId(this.activity, "fengche_update_msg_version"))).setText(this.version);
        ((TextView) findViewById(PayResult.viewId(this.activity, "fengche_update_msg"))).setText(this.message);
        ((Button) findViewById(PayResult.viewId(getContext(), "fengche_update_msg_download_sub"))).setOnClickListener(new DownloadClickListener(this));
        // From Android 6 (API 23), storage write is a runtime permission. DownloadDialog needs it
        // because it saves into external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 456);
            }
        }
        // From Android 8 (API 26), installing packages needs the install-unknown-apps permission.
        // It is requested only when canRequestPackageInstalls returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!this.activity.getPackageManager().canRequestPackageInstalls()) {
                ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 789);
            }
        }
    }
}
