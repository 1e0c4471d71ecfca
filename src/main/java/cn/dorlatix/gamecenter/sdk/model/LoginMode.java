package cn.dorlatix.gamecenter.sdk.model;

/**
 * Login agreement modes, compared with SdkConfig.getAgreementMode(). Any other value shows no
 * agreement.
 */
public final class LoginMode {

	// 每次登录都弹出协议框
	public static final int AGREEMENT_ALWAYS = 1;
	// 只弹出一次
	public static final int AGREEMENT_ONCE = 2;

	protected LoginMode() {
	}
}
