/*
 * Callbacks reporting whether a payment succeeded or failed.
 */
package cn.dorlatix.gamecenter.sdk.listener;

public abstract interface PayResultListener {
	public abstract void paySuccess();

	public abstract void payFail();
}
