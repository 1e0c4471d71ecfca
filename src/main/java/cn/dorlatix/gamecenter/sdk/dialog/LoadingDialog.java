/*
 * Keeps one loading dialog with a spinning image in a static field, shown and hidden through
 * static calls. showLoading reuses the held instance, even when a different activity is passed, or
 * builds one if none is held. dismissLoading closes it and drops the reference, so the next show
 * builds a fresh dialog for the given activity.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.dorlatix.gamecenter.sdk.model.PayResult;

public final class LoadingDialog extends BaseDialog {

	private static LoadingDialog instance;

	private ImageView loadingImage;

	private LoadingDialog(Activity activity) {
		super(activity, null);
	}

	public static void dismissLoading() {
		if (instance != null) {
			instance.dismiss();
		}
		instance = null;
	}

	public static void showLoading(Activity activity) {
		if (instance == null) {
			instance = new LoadingDialog(activity);
		}
		// show() must come first: onCreate runs on the first show and is where loadingImage is
		// set, so starting the animation earlier would hit a null image.
		instance.show();
		Context context = instance.getContext();
		// The animation is looked up by name because the SDK ships without its own R class
		int animId = context.getResources().getIdentifier("fengche_loading_anim", "anim", context.getPackageName());
		Animation circle_anim = AnimationUtils.loadAnimation(context, animId);
		instance.loadingImage.startAnimation(circle_anim);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PayResult.layoutId(getContext(), "fengche_dialog_loading"));
		loadingImage = (ImageView) findViewById(PayResult.viewId(getContext(), "fengche_sdk_loading_bg"));
		setCancelable(false);
	}

}
