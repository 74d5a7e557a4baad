/*
 * Mutable record holding an action name with a count, the account, role, guild and zone fields, a
 * method string, and two flags. It is a plain bean with one getter and setter per field. No setter
 * validates, converts or copies, so each getter returns exactly what was set. A field never set
 * keeps its Java default: null for strings, 0 for the numbers and false for both flags.
 */
package com.lib.cymaster.utils;

/**
 * One stored record of a game interface call (see SharedPreferencesUtil): the call, its count,
 * the role data sent and the orientation/debug flags of the time.
 */
public class CYMasterSaveData {
    private String action;
    /**
     * Any int is accepted, negative included; nothing here increments it.
     */
    private int count;
    /**
     * The profession, guild and guild title each carry an int id next to a free-text name, and
     * nothing here checks that the two agree.
     */
    private int professionId;
    private String profession;
    private String guildName;
    private int guildId;
    private int guildTitleId;
    private String guildTitleName;
    private String gender;
    private String userName;
    private String roleName;
    /**
     * The only long field, so a millisecond or second timestamp fits without overflow; the unit is
     * not fixed by this class.
     */
    private long roleCTime;
    /**
     * The role id, level, zone id and vip level are strings, not numbers. A value like "12" is
     * kept as text, and "012" stays different from "12".
     */
    private String roleId;
    private String gameLevel;
    private String zoneId;
    private String zoneName;
    private String vipLevel;
    /**
     * Stored as one string; any list or structure inside it is up to the caller.
     */
    private String friend;
    private String method;
    /**
     * Primitive flags, so an unset value reads as false rather than unknown.
     */
    private boolean screen;
    private boolean debug;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getProfessionId() {
        return professionId;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public int getGuildId() {
        return guildId;
    }

    public void setGuildId(int guildId) {
        this.guildId = guildId;
    }

    public int getGuildTitleId() {
        return guildTitleId;
    }

    public void setGuildTitleId(int guildTitleId) {
        this.guildTitleId = guildTitleId;
    }

    public String getGuildTitleName() {
        return guildTitleName;
    }

    public void setGuildTitleName(String guildTitleName) {
        this.guildTitleName = guildTitleName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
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

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isScreen() {
        return screen;
    }

    public void setScreen(boolean screen) {
        this.screen = screen;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, with null strings shown as "null". The user and
        // role names are included, so logging the record writes them out.
        return "CYMasterSaveData{action=" + action + ", count=" + count + ", professionId=" + professionId + ", profession=" + profession + ", guildName=" + guildName + ", guildId=" + guildId + ", guildTitleId=" + guildTitleId + ", guildTitleName=" + guildTitleName + ", gender=" + gender + ", userName=" + userName + ", roleName=" + roleName + ", roleCTime=" + roleCTime + ", roleId=" + roleId + ", gameLevel=" + gameLevel + ", zoneId=" + zoneId + ", zoneName=" + zoneName + ", vipLevel=" + vipLevel + ", friend=" + friend + ", method=" + method + ", screen=" + screen + ", debug=" + debug + "}";
    }
}
