/*
 * Runs the resend cooldown of a verification-code button and reports the result of sending a code.
 * startCountdown schedules a CountdownTask that posts message 0 every second, and handleMessage
 * counts down on the handler's thread and restores the button at zero. Message 1 carries the
 * server's JSON reply as a string.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

final class CodeCountdownHandler extends Handler {

	private Timer timer;
	private Button sendCodeButton;
	private byte countdownSeconds = 60;
	/**
	 * 是否可以再次发送验证码
	 */
	boolean canResend = true;
	private BaseDialog dialog;

	CodeCountdownHandler(BaseDialog dialog, Button sendCodeButton) {
		this.dialog = dialog;
		this.sendCodeButton = sendCodeButton;
	}
	
	final void startCountdown() {
		canResend = false;
		TimerTask countdown = new CountdownTask(this);
		timer = new Timer(true);
		// Zero delay with a one-second period means the first tick arrives at once, so the button
		// shows 59 immediately; the 60th tick, about 59 seconds later, reaches 0, re-enables
		// resending and resets the count to 60.
		timer.schedule(countdown, 0, 1000);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 倒计时消息
		case 0:
			--countdownSeconds;
			if (countdownSeconds != 0) {
				sendCodeButton.setText("重新获取(" + countdownSeconds + ")秒");
			} else {
				canResend = true;
				sendCodeButton.setText("获取验证码");
				timer.cancel();
				countdownSeconds = 60;
			}
			break;
		// 发送验证码的返回结果
		case 1:
			LoadingDialog.dismissLoading();
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				if (json.getInt("errorCode") == 0) {
					dialog.showToast("验证码发送成功，请注意查收", 2000);
				} else {
					dialog.showToast(json.getString("msg"), 2000);
				}
			} catch (Exception e) {
				dialog.showToast("连接服务器失败，请检查网络", 2000);
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
}
