/*
 * Non-cancelable waiting dialog with a rotating image and a message, themed through BaseDialog.
 * showLoading calls show first so that onCreate has built the views, then sets the text and starts
 * the animation.
 */
package cn.dorlatix.aggreg.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorlatix.aggreg.update.SdkHelper;

/**
 * 加载数据旋转等待
 */
public final class LoadingDialog extends BaseDialog {

    private ImageView loadingImage;
    private TextView messageText;

    /**
     * 加载数据旋转等待
     *
     * @param activity - {@link Activity}
     */
    public LoadingDialog(Activity activity) {
        super(activity);
    }

    /**
     * 显示等待框
     *
     * @param message 文本
     */
    public final void showLoading(String message) {
        // On the first call, show runs onCreate, which fills loadingImage and messageText; without
        // it both would be null below.
        show();
        messageText.setText(message);
        // A fresh animation is loaded and started on every call.
        Animation anim = AnimationUtils.loadAnimation(activity, SdkHelper.getAnimId(activity, "yfjh_loading_anim"));
        loadingImage.startAnimation(anim);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SdkHelper.getLayoutId(activity, "yfjh_dialog_loading"));
        loadingImage = findViewById(SdkHelper.getViewId(activity, "yfjh_sdk_loading_bg"));
        messageText = findViewById(SdkHelper.getViewId(activity, "yfjh_dialog_loading_msg"));
        setCancelable(false);
    }

}
