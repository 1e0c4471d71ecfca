/*
 * Reads a properties file from the app's assets into one shared Properties object and answers each
 * setting from it on demand: switches through flag, numbers through number, and URLs and strings
 * as raw values. Only the real-name reminder is copied into a field at load time, so
 * setRealNameReminderDue can change it without touching the loaded value. Getters called before
 * load, or for a missing key, give null, false or 0.
 */
package cn.dorlatix.gamecenter.sdk.model;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Game centre settings from assets/fengche_sdk_config.properties, loaded once by load(Context)
 * when the game centre is initialised.
 */
public class SdkConfig {
	private static SdkConfig instance = null;
	private final Properties props = new Properties();
	/**
	 * Set from the file's real_name_reminder on each load, and afterwards changed only through the
	 * setter.
	 */
	private boolean realNameReminder;

	public static SdkConfig getInstance() {
		if (instance == null) {
			instance = new SdkConfig();
		}
		return instance;
	}

	/**
	 * A read failure is only printed and leaves props with whatever it already held. The reminder
	 * flag is still refreshed. A second load adds to the same Properties, and later values replace
	 * earlier ones with the same key.
	 */
	public void load(Context context) {
		try {
			InputStream in = context.getAssets().open("fengche_sdk_config.properties");
			props.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		realNameReminder = flag("real_name_reminder");
	}

	/**
	 * Only a case-insensitive "true" gives true. A missing key gives null, which
	 * Boolean.parseBoolean turns into false.
	 */
	private boolean flag(String key) {
		return Boolean.parseBoolean(props.getProperty(key));
	}

	/**
	 * A missing key makes trim throw on null, and text such as "abc" or "1.5" fails parseInt; both
	 * return 0, so agreement_mode falls to no agreement and the period to 0 seconds. Surrounding
	 * spaces are allowed: " 2 " reads as 2.
	 */
	private int number(String key) {
		try {
			return Integer.parseInt(props.getProperty(key).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	// 悬浮按钮开关
	public boolean isFloatButtonEnabled() {
		return flag("float_button");
	}

	// 手机号码+验证码登录开关
	public boolean isMobileLoginEnabled() {
		return flag("mobile_login");
	}

	// 账号密码登录开关
	public boolean isPasswordLoginEnabled() {
		return flag("password_login");
	}

	// 注册页开关
	public boolean isRegisterEnabled() {
		return flag("register");
	}

	// 快速登录按钮开关
	public boolean isQuickLoginEnabled() {
		return flag("quick_login");
	}

	// 登录协议模式, see LoginMode
	public int getAgreementMode() {
		return number("agreement_mode");
	}

	// 实名认证提醒是否仍需弹出
	public boolean isRealNameReminderDue() {
		return realNameReminder;
	}

	/**
	 * Changes only the copy in memory; the properties keep their value, and the next load resets
	 * this field.
	 */
	public void setRealNameReminderDue(boolean realNameReminder) {
		this.realNameReminder = realNameReminder;
	}

	// 实名认证提醒周期（秒）
	public int getRealNamePeriodSeconds() {
		return number("real_name_period_seconds");
	}

	// 实名认证提醒可关闭
	public boolean isRealNameClosable() {
		return flag("real_name_closable");
	}

	// 客服QQ
	public String getServiceQq() {
		return props.getProperty("service_qq");
	}

	// sdk_version
	public String getSdkVersion() {
		return props.getProperty("sdk_version");
	}

	// os_type / app_os
	public String getOsType() {
		return props.getProperty("os_type");
	}

	// SDK下单
	public String getOrderUrl() {
		return props.getProperty("url.order");
	}

	// 创建支付
	public String getPayCreateUrl() {
		return props.getProperty("url.pay_create");
	}

	// 订单状态
	public String getPayQueryUrl() {
		return props.getProperty("url.pay_query");
	}

	// 角色上报
	public String getRoleUrl() {
		return props.getProperty("url.role");
	}

	// token校验与定时上报
	public String getTokenCheckUrl() {
		return props.getProperty("url.token_check");
	}

	// 账号密码登录
	public String getPasswordLoginUrl() {
		return props.getProperty("url.password_login");
	}

	// 快速登录
	public String getQuickLoginUrl() {
		return props.getProperty("url.quick_login");
	}

	// 发送短信验证码
	public String getSmsSendUrl() {
		return props.getProperty("url.sms_send");
	}

	// 手机号+验证码登录
	public String getPhoneLoginUrl() {
		return props.getProperty("url.phone_login");
	}

	// 登录时绑定手机
	public String getBindPhoneLoginUrl() {
		return props.getProperty("url.bind_phone_login");
	}

	// 用户中心绑定手机
	public String getBindPhoneUrl() {
		return props.getProperty("url.bind_phone");
	}

	// 验证已绑定手机
	public String getVerifyPhoneUrl() {
		return props.getProperty("url.verify_phone");
	}

	// 重置密码
	public String getResetPasswordUrl() {
		return props.getProperty("url.reset_password");
	}

	// 修改密码
	public String getChangePasswordUrl() {
		return props.getProperty("url.change_password");
	}

	// 用户信息
	public String getUserInfoUrl() {
		return props.getProperty("url.user_info");
	}

	// 昵称
	public String getNicknameUrl() {
		return props.getProperty("url.nickname");
	}

	// 实名认证
	public String getRealNameUrl() {
		return props.getProperty("url.real_name");
	}

	// 公告
	public String getNoticesUrl() {
		return props.getProperty("url.notices");
	}

	// 礼包列表
	public String getGiftsUrl() {
		return props.getProperty("url.gifts");
	}

	// 领取礼包
	public String getGiftClaimUrl() {
		return props.getProperty("url.gift_claim");
	}

	// 注册
	public String getRegisterUrl() {
		return props.getProperty("url.register");
	}

	// 手机号+验证码查账号（找回密码）
	public String getFindAccountsUrl() {
		return props.getProperty("url.find_accounts");
	}

	// 初始化更新检查
	public String getInitCheckUrl() {
		return props.getProperty("url.init_check");
	}
}
