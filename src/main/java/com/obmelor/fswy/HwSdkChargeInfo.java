/*
 * A plain mutable holder for one charge request, kept entirely as strings (the amount included),
 * with a getter and setter per field. It does no validation, so each field stays null until set.
 */
package com.obmelor.fswy;

public class HwSdkChargeInfo {
	private String platform;       //平台来源
	private String amount;         //充值金额
	private String desc;           //描述
	private String roleId;         //角色id
	private String serverId;       //服务区id
	private String ctext;
	private String sku;            //商品SKU
	private String uid;            //uid
	private String chanrgeType;
	private String chargeId;
	
	/**
	 * The amount is stored as text, so any numeric parsing is left to the caller.
	 */
	public String getAmount() {
		return amount;
	}

	public String getChargeId() {
		return chargeId;
	}

	
	public String getDesc() {
		return desc;
	}

	
	public String getRoleId() {
		return roleId;
	}

	
	public String getServerId() {
		return serverId;
	}

	
	public String getSku() {
		return sku;
	}

	
	public String getUid() {
		return uid;
	}

	
	/**
	 * The accessors for ctext, chanrgeType and platform use lower-case spellings (getcText,
	 * getchanrgeType, getplatform), so callers must use these exact names.
	 */
	public String getcText() {
		return ctext;
	}

	
	public String getchanrgeType() {
		return chanrgeType;
	}

	
	public String getplatform() {
		return platform;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setChargeId(String chargeId) {
		this.chargeId = chargeId;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setcText(String ctext) {
		this.ctext = ctext;
	}

	public void setchanrgeType(String chanrgeType) {
		this.chanrgeType = chanrgeType;
	}

	public void setplatform(String platform) {
		this.platform = platform;
	}

	
}
