/*
 * Starts downloading the update package when the user confirms the update dialog: the dialog is
 * dismissed first, and then an ApkDownloader is created for the stored URL.
 */
package cn.dorlatix.aggreg.update;

import android.content.DialogInterface;

import cn.dorlatix.aggreg.YFSDK;

/**
 * 事件响应器：确认更新版本
 *
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {

    /** 传给下载器的信息 **/
    private final String updateUrl;

    private SdkHelper owner;

    /**
     * 初始化作用域对象
     *
     * @param owner   作用域对象
     * @param updateUrl 传给下载器的信息
     */
    ConfirmClickListener(SdkHelper owner, String updateUrl) {
        this.owner = owner;
        this.updateUrl = updateUrl;
    }

    /**
     * 点击确认后进行下载操作
     *
     * @param dialog Dialog
     * @param which  被点击的按钮
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The context comes from YFSDK at click time, not from the owner passed in.
        ApkDownloader apkDownloader = new ApkDownloader(YFSDK.getInstance()
                .getContext(), this.updateUrl);
        apkDownloader.downloadApk();
    }
}
