package cn.dorlatix.aggreg.update;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    private CancelClickListener() {
    }

    ApkDownloader owner;

    CancelClickListener(ApkDownloader owner, byte b) {
        this();
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        new Thread(new ConnectionCloser(this)).start();
        // The exit ends the download unfinished, and the next start would install what it wrote.
        this.owner.apkFile.delete();
        this.owner.activity.finish();
        System.exit(0);
    }
}
