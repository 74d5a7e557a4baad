/*
 * Holds a game role's details and CP signing fields as plain values, filled once through the
 * nested Builder and adjustable afterwards through the setters. Callers chain Builder setters and
 * then call build(), whose constructor copies every builder field into a new instance. userId is
 * the one field the builder does not carry, so it stays null until setUserId is called.
 */
package com.rentetix.master.entity.user;

public class CYMasterCpUserInfo {
	private String roleId;      // 游戏角色ID

	private String roleName;    // 游戏角色名

	private String gameLevel;   // 游戏等级

	private String vipLevel;    // VIP等级

	private String balance;     // 游戏币余额

	private String zoneId;      // 所在服务器id

	private String zoneName;    // 所在服务器名称

	private long roleCTime;     // 角色创建时间

	private String userName;
	/**
	 * The recharge amounts are kept as strings, so no number format or rounding is applied here;
	 * they pass through exactly as the caller supplied them.
	 */
	private String firstRechargeAmount;
	private String totalRechargeAmount;

	private String cpSign;		//CP签名字段
	/**
	 * Stored as given with no unit conversion, so whatever scale the caller uses is kept
	 * unchanged.
	 */
	private long cpTimestamp;	//时间戳
	private String cpSignMode;	//签名方式
	private String userId;		//登录的用户ID
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Copies each builder field at call time, so changing the builder afterwards does not alter
	 * this instance. A builder left untouched gives null strings and 0 for roleCTime and
	 * cpTimestamp. The constructor is public so a subclass builder can pass itself in, as the
	 * platform subclass does through super(builder).
	 */
	public CYMasterCpUserInfo(Builder builder) {
		this.roleId = builder.roleId;
		this.roleName = builder.roleName;
		this.gameLevel = builder.gameLevel;
		this.vipLevel = builder.vipLevel;
		this.balance = builder.balance;
		this.zoneId = builder.zoneId;
		this.zoneName = builder.zoneName;
		this.roleCTime = builder.roleCTime;
		this.userName = builder.userName;
		this.firstRechargeAmount = builder.firstRechargeAmount;
		this.totalRechargeAmount = builder.totalRechargeAmount;
		this.cpSign = builder.cpSign;
		this.cpTimestamp = builder.cpTimestamp;
		this.cpSignMode = builder.cpSignMode;
	}

	public String getCpSignMode() {
		return cpSignMode;
	}

	public void setCpSignMode(String cpSignMode) {
		this.cpSignMode = cpSignMode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getCpTimestamp() {
		return cpTimestamp;
	}

	public void setCpTimestamp(long cpTimestamp) {
		this.cpTimestamp = cpTimestamp;
	}

	public String getCpSign() {
		return cpSign;
	}

	public void setCpSign(String cpSign) {
		this.cpSign = cpSign;
	}

	public String getFirstRechargeAmount() {
		return firstRechargeAmount;
	}

	public void setFirstRechargeAmount(String firstRechargeAmount) {
		this.firstRechargeAmount = firstRechargeAmount;
	}

	public String getTotalRechargeAmount() {
		return totalRechargeAmount;
	}

	public void setTotalRechargeAmount(String totalRechargeAmount) {
		this.totalRechargeAmount = totalRechargeAmount;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getGameLevel() {
		return gameLevel;
	}

	public void setGameLevel(String gameLevel) {
		this.gameLevel = gameLevel;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public long getRoleCTime() {
		return roleCTime;
	}

	public void setRoleCTime(long roleCTime) {
		this.roleCTime = roleCTime;
	}

	/********************************************建造器***********************************************************/
	public static class Builder {
		/**
		 * Mirrors the outer fields except userId. Each setter below returns this builder so calls
		 * chain, e.g. new Builder().setRoleId("1").setZoneId("2").build().
		 */
		private String roleId;
		private String roleName;
		private String gameLevel;
		private String vipLevel;
		private String balance;
		private String zoneId;
		private String zoneName;
		private long roleCTime;

		private String userName;
		private String firstRechargeAmount;
		private String totalRechargeAmount;

		private String cpSign;		//CP签名字段
		private long cpTimestamp;	//时间戳
		private String cpSignMode;	//签名方式

		public Builder setCpSignMode(String cpSignMode) {
			this.cpSignMode = cpSignMode;
			return this;
		}


		public Builder setUserName(String userName) {
			this.userName = userName;
			return this;
		}

		public Builder setCpSign(String cpSign) {
			this.cpSign = cpSign;
			return this;
		}

		public Builder setCpTimestamp(long cpTimestamp) {
			this.cpTimestamp = cpTimestamp;
			return this;
		}


		public Builder setRoleId(String roleId) {
			this.roleId = roleId;
			return this;
		}

		public Builder setFirstRechargeAmount(String firstRechargeAmount) {
			this.firstRechargeAmount = firstRechargeAmount;
			return this;
		}

		public Builder setTotalRechargeAmount(String totalRechargeAmount) {
			this.totalRechargeAmount = totalRechargeAmount;
			return this;
		}

		public Builder setRoleName(String roleName) {
			this.roleName = roleName;
			return this;
		}

		public Builder setGameLevel(String gameLevel) {
			this.gameLevel = gameLevel;
			return this;
		}

		public Builder setVipLevel(String vipLevel) {
			this.vipLevel = vipLevel;
			return this;
		}

		public Builder setBalance(String balance) {
			this.balance = balance;
			return this;
		}

		public Builder setZoneId(String zoneId) {
			this.zoneId = zoneId;
			return this;
		}

		public Builder setZoneName(String zoneName) {
			this.zoneName = zoneName;
			return this;
		}

		public Builder setRoleCTime(long roleCTime) {
			this.roleCTime = roleCTime;
			return this;
		}

		/**
		 * Can be called repeatedly; each call yields a separate instance holding the builder's
		 * current values. A subclass builder overrides this to return its own type.
		 */
		public CYMasterCpUserInfo build() {
			return new CYMasterCpUserInfo(this);
		}
	}
}
