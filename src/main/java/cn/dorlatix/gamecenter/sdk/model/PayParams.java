/*
 * Mutable bean carrying one order's payment details: order id, both prices, product name and
 * description, notify URL, extension, and the buying role and server. No validation is done. Unset
 * strings stay null and unset prices stay 0.
 */
package cn.dorlatix.gamecenter.sdk.model;

public class PayParams {
	private String extension;
	private String notifyUrl;
	private String orderId;
	/**
	 * Both prices are plain ints with no unit or range checks. price and realPrice are stored
	 * independently, and nothing here ties one to the other.
	 */
	private int price;
	private String productDesc;
	private String productName;
	private int realPrice;
	private String roleId;
	private String roleLevel;
	private String roleName;
	private String serverId;
	private String serverName;

	public String getExtension() {
		return this.extension;
	}

	public String getNotifyUrl() {
		return this.notifyUrl;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public int getPrice() {
		return this.price;
	}

	public String getProductDesc() {
		return this.productDesc;
	}

	public String getProductName() {
		return this.productName;
	}

	public int getRealPrice() {
		return this.realPrice;
	}

	public String getRoleId() {
		return this.roleId;
	}

	public String getRoleLevel() {
		return this.roleLevel;
	}

	public String getRoleName() {
		return this.roleName;
	}

	public String getServerId() {
		return this.serverId;
	}

	public String getServerName() {
		return this.serverName;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * Setters store any value as given, including null, zero or negative numbers.
	 */
	public void setPrice(int price) {
		this.price = price;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setRealPrice(int realPrice) {
		this.realPrice = realPrice;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
