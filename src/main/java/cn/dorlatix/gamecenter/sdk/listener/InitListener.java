/*
 * Callback invoked when SDK initialization finishes.
 */
package cn.dorlatix.gamecenter.sdk.listener;

public abstract interface InitListener {
	public abstract void initFinish();
}
