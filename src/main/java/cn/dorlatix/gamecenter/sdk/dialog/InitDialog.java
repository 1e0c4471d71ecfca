package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import cn.dorlatix.gamecenter.sdk.listener.InitListener;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;

/**
 * Splash shown by YFGameSDK.init. It loads the game centre settings and asks the server whether
 * an update is due; InitHandler then opens UpdateDialog or finishes the init.
 */
public final class InitDialog extends BaseDialog {
	/**
	 * Set once the update check has ended without an update to offer.
	 */
	public static boolean complete;
	public static boolean updateChecked;
	public static boolean exitConfirmed;
	InitListener listener;
	InitHandler handler;

	public InitDialog(Activity activity, InitListener listener) {
		super(activity, null);
		this.listener = listener;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PayResult.layoutId(activity, "fengche_dialog_splash"));
		setCancelable(false);
		// The image's src is the frame animation of the same name.
		ImageView loadImage = (ImageView) findViewById(PayResult.viewId(activity, "fengche_splash_load_anim"));
		((AnimationDrawable) loadImage.getDrawable()).start();
		// The settings hold the check URL, so they are loaded before the task starts.
		SdkConfig.getInstance().load(activity);
		handler = new InitHandler(this);
		new Thread(new InitCheckTask(this)).start();
	}
}
