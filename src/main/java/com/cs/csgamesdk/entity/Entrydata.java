/*
 * Holds one role report as thirteen String fields: report type, role id, name, level, VIP, power,
 * first and total money, server id and name, role creation time, plus cp_sign and cp_timestamp.
 * The all-argument constructor fills every field in one call, and every field also has a plain
 * getter and setter, so a caller can build the record at once and adjust single values later.
 * Being Serializable, the object can go through Java serialization as it is.
 */
package com.cs.csgamesdk.entity;

import java.io.Serializable;

/**
 * 上报角色信息需要的实体类
 */
public class Entrydata implements Serializable {

	/**
	 * Fields are declared in three places in the class: here, just before the constructor, and at
	 * the bottom. A new field needs its own getter, setter and constructor parameter added to
	 * match.
	 */
	private String report_type;
	public String getReport_type() {
		return report_type;
	}

	public void setReport_type(String report_type) {
		this.report_type = report_type;
	}

	public String getCp_sign() {
		return cp_sign;
	}

	public void setCp_sign(String cp_sign) {
		this.cp_sign = cp_sign;
	}

	public String getCp_timestamp() {
		return cp_timestamp;
	}

	public void setCp_timestamp(String cp_timestamp) {
		this.cp_timestamp = cp_timestamp;
	}

	private String cp_sign;
	private String cp_timestamp;

	/**
	 * All thirteen arguments are positional Strings, so the compiler cannot catch two swapped
	 * values; keep the order report type, role values, server id and name, creation time, sign,
	 * timestamp. Nothing is checked, so a null is stored as given.
	 */
	public Entrydata(String report_type, String role_id, String role_name, String role_level, String role_vip, String role_power, String role_first_money, String role_total_money, String serviceId, String server_name, String create_role_time, String cp_sign, String cp_timestamp) {
		this.report_type = report_type;
		this.role_id = role_id;
		this.role_name = role_name;
		this.role_level = role_level;
		this.role_vip = role_vip;
		this.role_power = role_power;
		this.role_first_money = role_first_money;
		this.role_total_money = role_total_money;
		this.serviceId = serviceId;
		this.server_name = server_name;
		this.create_role_time = create_role_time;
		this.cp_sign = cp_sign;
		this.cp_timestamp = cp_timestamp;
	}

	private String role_id;

	public String getRole_id() {
		return role_id;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public String getRole_name() {
		return role_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public String getRole_level() {
		return role_level;
	}

	public void setRole_level(String role_level) {
		this.role_level = role_level;
	}

	public String getRole_vip() {
		return role_vip;
	}

	public void setRole_vip(String role_vip) {
		this.role_vip = role_vip;
	}

	public String getRole_power() {
		return role_power;
	}

	public void setRole_power(String role_power) {
		this.role_power = role_power;
	}

	public String getRole_first_money() {
		return role_first_money;
	}

	public void setRole_first_money(String role_first_money) {
		this.role_first_money = role_first_money;
	}

	public String getRole_total_money() {
		return role_total_money;
	}

	public void setRole_total_money(String role_total_money) {
		this.role_total_money = role_total_money;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServer_name() {
		return server_name;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public String getCreate_role_time() {
		return create_role_time;
	}

	public void setCreate_role_time(String create_role_time) {
		this.create_role_time = create_role_time;
	}

	/**
	 * Level, power and money values are kept as text; this class never parses or formats them, so
	 * any number format is the caller's choice.
	 */
	private String role_name;
	private String role_level;
	private String role_vip;
	private String role_power;
	private String role_first_money;
	private String role_total_money;
	private String serviceId;
	private String server_name;
	private String create_role_time;

}
