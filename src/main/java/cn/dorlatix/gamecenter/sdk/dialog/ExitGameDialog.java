/*
 * Exit confirmation dialog that reports the player's choice to an ExitGameListener. It cannot be
 * cancelled with the back key, so the only ways out are the close button, which reports failure,
 * and the submit button, which reports success.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;

import cn.dorlatix.gamecenter.sdk.listener.ExitGameListener;
import cn.dorlatix.gamecenter.sdk.model.PayResult;

public final class ExitGameDialog extends BaseDialog {
	
	ExitGameListener exitListener;
	
	private Activity activity2;
	
	
	public ExitGameDialog(Activity context, ExitGameListener exitGameListener) {
		// No login listener is passed here; exitListener carries the result instead.
		super(context, null);
		activity2 = context;
		this.exitListener = exitGameListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PayResult.layoutId(activity2, "fengche_dialog_exit_game"));
		setCancelable(false);
		ImageButton closeButton = (ImageButton) findViewById(PayResult.viewId(activity2, "fengche_sdk_exit_game_close"));
		closeButton.setOnClickListener(new ExitCancelListener(this));
		Button subButton = (Button) findViewById(PayResult.viewId(activity2, "fengche_exit_sub_btn"));
		subButton.setOnClickListener(new ExitConfirmListener2(this));
	}
}
