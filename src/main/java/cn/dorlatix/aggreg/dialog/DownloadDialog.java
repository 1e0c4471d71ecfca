/*
 * Non-cancelable download dialog with a spinning image, a cancel button and a public message view
 * that callers update. The cancel listener must be set before the dialog is first shown, because
 * onCreate attaches it only once. Layout, views and animation are resolved by name through
 * SdkHelper against the context held by YFSDK.
 */
package cn.dorlatix.aggreg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorlatix.aggreg.YFSDK;
import cn.dorlatix.aggreg.update.SdkHelper;

/**
 * 下载更新框
 */
public final class DownloadDialog extends Dialog {
    /**
     * Null until onCreate runs, that is until the dialog is first shown, and callers write
     * progress text into it.
     */
    public TextView messageView;
    private View.OnClickListener cancelListener;

    public DownloadDialog(Activity activity) {
        super(activity);
    }

    public final void setCancelClickListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, otherwise the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(SdkHelper.getLayoutId(YFSDK.getInstance().getContext(), "yfjh_dialog_download"));
        setCancelable(false);
        ImageView loading = findViewById(SdkHelper.getViewId(YFSDK.getInstance().getContext(), "yfjh_sdk_loading_bg"));
        Animation anim = AnimationUtils.loadAnimation(YFSDK.getInstance().getContext(), SdkHelper.getAnimId(YFSDK.getInstance().getContext(), "yfjh_loading_anim"));
        loading.startAnimation(anim);
        findViewById(SdkHelper.getViewId(YFSDK.getInstance().getContext(), "yfjh_shape_download_cancel")).setOnClickListener(cancelListener);
        messageView = findViewById(SdkHelper.getViewId(YFSDK.getInstance().getContext(), "yfjh_dialog_loading_msg"));
    }
}
