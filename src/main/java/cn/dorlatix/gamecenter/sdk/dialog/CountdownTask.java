/*
 * Timer task whose every run posts an empty message 0 to the countdown handler, moving each tick
 * off the timer thread.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
	private CodeCountdownHandler countdownHandler;

	CountdownTask(CodeCountdownHandler countdownHandler) {
		this.countdownHandler = countdownHandler;
	}

	@Override
	public void run() {
		countdownHandler.sendEmptyMessage(0);
	}

}
