package cn.dorlatix.gamecenter.sdk.dialog;

/**
 * Pages an AgreementDialog2 was opened from; its close compares them with == to reopen that page,
 * so the values must stay distinct.
 */
public final class ApiConstants {

	protected ApiConstants() {
	}

	/**
	 * 注册页 标识符
	 */
	public static final int GUEST = 1;
	/**
	 * 帮助页 标识符
	 */
	public static final int HELP = 2;
	/**
	 * 手机登录页 标识符
	 */
	public static final int MOBILE = 3;
}
