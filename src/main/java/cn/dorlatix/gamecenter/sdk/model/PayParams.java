package cn.dorlatix.gamecenter.sdk.model;

/**
 * Plain data holder for one purchase. Setters store values as given, with no checks or defaults,
 * so unset strings stay null and unset prices stay 0.
 */
public class PayParams {
	private String extension;
	private String notifyUrl;
	private String orderId;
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

	public void setExtension(String paramString) {
		this.extension = paramString;
	}

	public void setNotifyUrl(String paramString) {
		this.notifyUrl = paramString;
	}

	public void setOrderId(String paramString) {
		this.orderId = paramString;
	}

	public void setPrice(int paramInt) {
		this.price = paramInt;
	}

	public void setProductDesc(String paramString) {
		this.productDesc = paramString;
	}

	public void setProductName(String paramString) {
		this.productName = paramString;
	}

	public void setRealPrice(int paramInt) {
		this.realPrice = paramInt;
	}

	public void setRoleId(String paramString) {
		this.roleId = paramString;
	}

	public void setRoleLevel(String paramString) {
		this.roleLevel = paramString;
	}

	public void setRoleName(String paramString) {
		this.roleName = paramString;
	}

	public void setServerId(String paramString) {
		this.serverId = paramString;
	}

	public void setServerName(String paramString) {
		this.serverName = paramString;
	}
}
