package cn.dorlatix.gamecenter.sdk.dialog;

/**
 * Plain int codes that HelpDialog compares with ==, so the values must stay distinct.
 */
public final class HelpType {

	protected HelpType() {
	}

	/**
	 * 一级弹窗 标识符
	 */
	public static final int TYPE_PRIMARY = 1;
	/**
	 * 二级弹窗 标识符
	 */
	public static final int TYPE_SECONDARY = 2;
	/**
	 * 三级弹窗 标识符
	 */
	public static final int TYPE_TERTIARY = 3;
	/**
	 * 不显示同意按钮的弹窗 标识符
	 */
	public static final int TYPE_NO_AGREE = 4;
}
