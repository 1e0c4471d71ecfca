/*
 * Mutable bean describing a game role, with IDs, levels, amounts and times all kept as strings.
 * The constructor fills every field with a placeholder, so no getter returns null unless a setter
 * stores null.
 */
package cn.dorlatix.gamecenter.sdk.model;

public class RoleData {
	private String moneyNum;
	private String partyID;
	private String partyMasterID;
	private String partyMasterName;
	private String partyName;
	private String power;
	private String professionID;
	private String professionName;
	private String roleCreateTime;
	private String roleGender;
	private String roleID;
	private String roleLevel;
	private String roleLevelUpTime;
	private String roleName;
	private String serverID;
	private String serverName;
	private String vip;

	/**
	 * Defaults: role id, name, level and server id and name are "1". Money, vip, gender,
	 * profession id, power and the party ids are "0". The profession, party and party master names
	 * are "无". Both times are the current epoch milliseconds as decimal strings, read by two
	 * separate calls, so they can differ by a millisecond.
	 */
	public RoleData() {
		this.roleID = "1";
		this.roleName = "1";
		this.roleLevel = "1";
		this.serverID = "1";
		this.serverName = "1";
		this.moneyNum = "0";
		this.roleCreateTime = (System.currentTimeMillis() + "");
		this.roleLevelUpTime = (System.currentTimeMillis() + "");
		this.vip = "0";
		this.roleGender = "0";
		this.professionID = "0";
		this.professionName = "无";
		this.power = "0";
		this.partyID = "0";
		this.partyName = "无";
		this.partyMasterID = "0";
		this.partyMasterName = "无";
	}

	public String getMoneyNum() {
		return this.moneyNum;
	}

	public String getPartyID() {
		return this.partyID;
	}

	public String getPartyMasterID() {
		return this.partyMasterID;
	}

	public String getPartyMasterName() {
		return this.partyMasterName;
	}

	public String getPartyName() {
		return this.partyName;
	}

	public String getPower() {
		return this.power;
	}

	public String getProfessionID() {
		return this.professionID;
	}

	public String getProfessionName() {
		return this.professionName;
	}

	public String getRoleCreateTime() {
		return this.roleCreateTime;
	}

	public String getRoleGender() {
		return this.roleGender;
	}

	public String getRoleID() {
		return this.roleID;
	}

	public String getRoleLevel() {
		return this.roleLevel;
	}

	public String getRoleLevelUpTime() {
		return this.roleLevelUpTime;
	}

	public String getRoleName() {
		return this.roleName;
	}

	public String getServerID() {
		return this.serverID;
	}

	public String getServerName() {
		return this.serverName;
	}

	public String getVip() {
		return this.vip;
	}

	/**
	 * Setters accept any string without checks, and a null replaces the constructor's default.
	 */
	public void setMoneyNum(String moneyNum) {
		this.moneyNum = moneyNum;
	}

	public void setPartyID(String partyID) {
		this.partyID = partyID;
	}

	public void setPartyMasterID(String partyMasterID) {
		this.partyMasterID = partyMasterID;
	}

	public void setPartyMasterName(String partyMasterName) {
		this.partyMasterName = partyMasterName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public void setProfessionID(String professionID) {
		this.professionID = professionID;
	}

	public void setProfessionName(String professionName) {
		this.professionName = professionName;
	}

	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public void setRoleGender(String roleGender) {
		this.roleGender = roleGender;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleLevelUpTime(String roleLevelUpTime) {
		this.roleLevelUpTime = roleLevelUpTime;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}
}
