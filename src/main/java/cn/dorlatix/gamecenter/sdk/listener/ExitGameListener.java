/*
 * Callbacks reporting whether exiting the game succeeded or failed.
 */
package cn.dorlatix.gamecenter.sdk.listener;

public abstract interface ExitGameListener {
	public abstract void exitGameSuccess();

	public abstract void exitGameFail();
}
