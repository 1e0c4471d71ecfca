/*
 * Callbacks for a successful login with user name and token, a failed login, and logout.
 */
package cn.dorlatix.gamecenter.sdk.listener;

public abstract interface LoginResultListener {
	public abstract void loginSuccess(String userName, String token);

	public abstract void loginFailure();

	public abstract void logout();
}
