/*
 * Extends the role details with profession, guild, gender, power, a friend list and a transition
 * number, set once through a builder that extends the base builder. Unlike the base class, these
 * added fields have getters only, so they are fixed after build(). The subclass builder passes
 * itself to the base constructor, which copies the inherited fields, and then this constructor
 * copies the added ones. The friend-list method turns the list into a JSON array string.
 */
package com.rentetix.master.entity.user;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

/**
 * 平台使用的额外用户信息
 */
public class CYMasterPlatformSubUserInfo extends CYMasterCpUserInfo {
    /**
     * Key names exposed as public constants; nothing in this class reads them.
     */
    public static final String KEY_ROLE_ID = "roleid";
    public static final String KEY_NEXUS_ID = "nexusid";
    public static final String KEY_NEXUS_NAME = "nexusname";
    public static final String KEY_INTIMACY = "intimacy";

    private int professionId;                   // 职业ID

    private String profession;                  // 职业名称

    private String gender;

    private int guildId;                   // 游戏帮会 id

    private String guildName;   //游戏帮会名称

    private int guildTitleId;              // 帮会称号id

    private String guildTitleName;				//游戏帮会称号名称

    private int power;									//游戏角色战力。

    private ArrayList<Map<String,Object>> friendsList;		//好友关系列表

    private int transitionNumber;

    /**********************接口方法******************************/
    /**
     * 360平台获取好友关系列表，没有数据默认返回"无"
     *
     * @return 好友关系列表的JSON字符串
     */
    public String buildQihoo360FriendList() {
        // A null or empty list returns the fixed fallback string rather than "[]". Otherwise each
        // map becomes a JSON object, e.g. one friend map {a=1} gives [{"a":1}].
        if (this.friendsList != null && this.friendsList.size() > 0) {
            JSONArray jsonArray = new JSONArray(this.friendsList);
            return jsonArray.toString();
        }
        return "无";
    }

    /**********************基本信息获取方法******************************/

    public int getProfessionId() {
        return professionId;
    }

    public String getProfession() {

        return profession;
    }

    public String getGender() {
        return gender;
    }

    public int getGuildId() {
        return guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public int getGuildTitleId() {
        return guildTitleId;
    }

    public String getGuildTitleName() {
        return guildTitleName;
    }

    public int getPower() {
        return power;
    }

    public ArrayList<Map<String, Object>> getFriendsList() {
        return friendsList;
    }

    public int getTransitionNumber() {
        return transitionNumber;
    }

    public CYMasterPlatformSubUserInfo(Builder builder) {
        // Fills the inherited fields from the same builder object, which works because this
        // Builder extends the base builder.
        super(builder);
        this.professionId = builder.professionId;
        this.profession = builder.profession;
        this.gender = builder.gender;
        this.guildId = builder.guildId;
        this.guildName = builder.guildName;
        this.guildTitleId = builder.guildTitleId;
        this.guildTitleName = builder.guildTitleName;
        this.power = builder.power;
        // Stores the builder's list reference itself, not a copy. Later edits to that list
        // therefore also change this object and the JSON the friend-list method returns.
        this.friendsList = builder.friendsList;
        this.transitionNumber = builder.transitionNumber;
    }

    /**
     * 创建Builder
     */
    public static class Builder extends CYMasterCpUserInfo.Builder {
        private int professionId;                   // 职业ID

        private String profession;                  // 职业名称

        private String gender;
        private int guildId;                   // 游戏帮会 id

        private String guildName;   //游戏帮会名称

        private int guildTitleId;              // 帮会称号id

        private String guildTitleName;				//游戏帮会称号名称

        private int power;									//游戏角色战力。

        private ArrayList<Map<String,Object>> friendsList;		//好友关系列表

        private int transitionNumber;


        /**
         * Setters declared here return this Builder type, but inherited setters return the base
         * Builder type. Chain the added setters before the inherited ones; otherwise build() still
         * returns this subclass at run time but typed as the base class.
         */
        public Builder setProfessionId(int professionId) {
            this.professionId = professionId;
            return this;
        }

        public Builder setProfession(String profession) {
            this.profession = profession;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setGuildId(int guildId) {
            this.guildId = guildId;
            return this;
        }

        public Builder setGuildName(String guildName) {
            this.guildName = guildName;
            return this;
        }

        public Builder setGuildTitleId(int guildTitleId) {
            this.guildTitleId = guildTitleId;
            return this;
        }

        public Builder setGuildTitleName(String guildTitleName) {
            this.guildTitleName = guildTitleName;
            return this;
        }

        public Builder setPower(int power) {
            this.power = power;
            return this;
        }

        public Builder setTransitionNumber(int transitionNumber) {
            this.transitionNumber = transitionNumber;
            return this;
        }

        public Builder setFriendsList(ArrayList<Map<String,Object>> friendsList) {
            this.friendsList = friendsList;
            return this;
        }

        /**
         * Overrides build() with a narrower return type, so a chain ending on an added setter
         * yields this subclass directly. Int fields left unset are 0, and the strings and the list
         * stay null.
         */
        @Override
        public CYMasterPlatformSubUserInfo build() {
            return new CYMasterPlatformSubUserInfo(this);
        }
    }
}
