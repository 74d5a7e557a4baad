package com.cs.tracking;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Static entry points that each build one named event with a fixed set of property keys and pass
 * it to reportEvent. Keys are sent exactly as written here, so renaming one changes the reported
 * property name.
 */
public class CSTracking {

    private static final String TAG = CSTracking.class.getSimpleName();

    /**
     * Sends a single register event when run as a standalone program.
     */
    public static void main(String[] args) {
        register();
    }

    /**
     * 用户上报事件方法
     * @param eventName 事件名
     * @param properties 可选参数
     */
    public static void reportEvent(String eventName, Map<String, Object> properties){
        // The logging is also inside the try, so any exception is printed and swallowed. Callers
        // never learn that a report failed.
        try {
            // With null or empty properties, a null eventName throws at trim() and no event is
            // reported. An empty map is logged as null but is still passed on as the empty map.
            if (properties == null || properties.isEmpty()){
                Log.e(TAG, "game_event: " + eventName.trim() + " map：null");
            } else {
                // HashMap.toString lists entries in hash order, not in the order they were put.
                Log.e(TAG, "game_event: " + eventName + " map：" + properties.toString());
            }
            // Receives null from register, logIn and launchApp, because those events carry no
            // properties.
            CSGameEventReportUtil.reportEvent(eventName, properties);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 注册
     */
    public static void register(){
        reportEvent("register", null);
    }

    /**
     * 登录
     */
    public static void logIn(){
        reportEvent("log_in", null);
    }
    /**
     * 完成新手教程
     * param isSuccess 是否成功
     */
    public static void completeTutorial(boolean isSuccess){
        // The Boolean is boxed into the map. compete sends is_success as a String instead, so the
        // same key arrives with two types.
        Map<String, Object> properties = new HashMap<>();
        properties.put("is_success", isSuccess);
        reportEvent("complete_tutorial", properties);
    }

    /**
     * 创建角色
     * @param gameRoleId 角色id
     * @param gameRoleSum 创建角色总数
     */
    public static void createGameRole(String gameRoleId, int gameRoleSum){
        Map<String, Object> properties = new HashMap<>();
        properties.put("gamerole_id", gameRoleId);
        properties.put("gamerole_sum", gameRoleSum);
        reportEvent("create_gamerole", properties);
    }

    /**
     * 提升等级
     * @param level 用户等级（积分，经验值等）
     * @param levelValue 升级后属性值
     * @param itemType 升级道具类型（装备，宝物等）
     * @param itemId 升级道具id
     */
    public static void updateLevel(int level, int levelValue, int itemType, String itemId){
        Map<String, Object> properties = new HashMap<>();
        properties.put("level", level);
        properties.put("level_value", levelValue);
        properties.put("item_type", itemType);
        properties.put("item_id", itemId);
        reportEvent("update_level", properties);
    }

    /**
     * 完成副本
     * @param sectionType 关卡类型（副本，剧情，竞技等）
     * @param mainSectionNo 关卡章节号
     * @param sectionValue 完成的关卡数值（1，第二大关，第三小关）
     * @param sectionName 关卡名（1，第二大关，第二小关末boss）
     * @param sectionId 关卡id
     * @param sectionSum 完成的关卡数
     */
    public static void completeSection(String sectionType, int mainSectionNo, int sectionValue, String sectionName, int sectionId, int sectionSum){
        Map<String, Object> properties = new HashMap<>();
        properties.put("section_type", sectionType);
        properties.put("main_section_no", mainSectionNo);
        properties.put("section_value", sectionValue);
        properties.put("section_name", sectionName);
        properties.put("section_id", sectionId);
        properties.put("section_sum", sectionSum);
        reportEvent("complete_section", properties);
    }

    /**
     * 完成任务
     * @param questType 任务类型（主线或支线）
     * @param questValue 由任务id决定（1，2，3等）
     * @param questId 任务id
     * @param questName 任务名
     */
    public static void quest(String questType, int questValue, String questId, String questName){
        Map<String, Object> properties = new HashMap<>();
        properties.put("quest_type", questType);
        properties.put("quest_value", questValue);
        properties.put("quest_id", questId);
        properties.put("quest_name", questName);
        reportEvent("quest", properties);
    }

    /**
     * 游戏币获取
     * @param value
     * @param tokenType 游戏币变更类型（签到类型：1任务2每日签到3运营)
     * @param tokenId 道具id
     */
    public static void gainToken(int value, int tokenType, String tokenId){
        // gainToken and consumeToken send the same three keys and differ only by event name. value
        // is passed as given, with no sign or range check.
        Map<String, Object> properties = new HashMap<>();
        properties.put("value", value);
        properties.put("token_type", tokenType);
        properties.put("token_id", tokenId);
        reportEvent("gain_token", properties);
    }

    /**
     * 游戏币消耗
     * @param value
     * @param tokenType 游戏币变更类型（签到类型：1任务2每日签到3运营)
     * @param tokenId 道具id
     */
    public static void consumeToken(int value, int tokenType, String tokenId){
        Map<String, Object> properties = new HashMap<>();
        properties.put("value", value);
        properties.put("token_type", tokenType);
        properties.put("token_id", tokenId);
        reportEvent("consume_token", properties);
    }

    /**
     * 获得道具或资源
     * @param resourceName 名称
     * @param resourceValue 数量
     * @param resourceNum 等级
     * @param resourceType 类型
     * @param resourceSource 获得途径
     */
    public static void gainResource(String resourceName, int resourceValue, int resourceNum, String resourceType, int resourceSource){
        Map<String, Object> properties = new HashMap<>();
        properties.put("resource_name", resourceName);
        // consumeResource uses these same six keys, spelled the same way. Keep the two lists
        // identical so both events carry matching properties.
        properties.put("resourse_value", resourceValue);
        properties.put("resourse_num", resourceNum);
        properties.put("resource_type", resourceType);
        properties.put("resourse_source", resourceSource);
        reportEvent("gain_resource", properties);
    }

    /**
     * 消耗道具或资源
     * @param resourceName 名称
     * @param resourceValue 数量
     * @param resourceNum 等级
     * @param resourceType 类型
     * @param resourceSource 消耗途径
     */
    public static void consumeResource(String resourceName, int resourceValue, int resourceNum, String resourceType, int resourceSource){
        Map<String, Object> properties = new HashMap<>();
        properties.put("resource_name", resourceName);
        properties.put("resourse_value", resourceValue);
        properties.put("resourse_num", resourceNum);
        properties.put("resource_type", resourceType);
        properties.put("resourse_source", resourceSource);
        reportEvent("consume_resource", properties);
    }

    /**
     * 用时
     * @param game_time
     */
    public static void time_spent(int game_time){
        Map<String, Object> properties = new HashMap<>();
        // The parameter is sent as given under the key game_time; no unit conversion happens here.
        properties.put("game_time", game_time);
        reportEvent("time_spent", properties);
    }

    /**
     * 打开应用
     */
    public static void launchApp(){
        reportEvent("launch_app", null);
    }

    /**
     * 打开商店
     * @param shopId 商店id
     */
    public static void openShop(String shopId){
        Map<String, Object> properties = new HashMap<>();
        properties.put("shop_id", shopId);
        reportEvent("open_shop", properties);
    }

    /**
     * 竞技
     * @param competeType 竞技类型
     * @param isSuccess 是否成功
     * @param score 得分
     */
    public static void compete(String competeType, String isSuccess, int score){
        Map<String, Object> properties = new HashMap<>();
        properties.put("compete_type", competeType);
        // isSuccess is a String here and is sent unchanged.
        properties.put("is_success", isSuccess);
        properties.put("score", score);
        reportEvent("compete", properties);
    }

    /**
     * 成就
     * @param achievementType 成就类型
     * @param achievementSum 成就总数
     * @param achievementId 成就id
     */
    public static void achieveSuccess(String achievementType, int achievementSum,String achievementId){
        Map<String, Object> properties = new HashMap<>();
        properties.put("achievement_type", achievementType);
        properties.put("achievement_sum", achievementSum);
        properties.put("achievement_id", achievementId);
        reportEvent("achieve_success", properties);
    }

    /**
     * 加友
     * @param friendId 友人id
     * @param friendSum 友人总数
     */
    public static void addFriend(String friendId,int friendSum){
        Map<String, Object> properties = new HashMap<>();
        properties.put("friend_id", friendId);
        properties.put("friend_sum", friendSum);
        reportEvent("add_friend", properties);
    }

    /**
     * 新建联盟
     * @param unionId 联盟id
     */
    public static void createUnion(String unionId){
        Map<String, Object> properties = new HashMap<>();
        properties.put("union_id", unionId);
        reportEvent("create_union", properties);
    }

    /**
     * 加入联盟
     * @param unionId 联盟id
     */
    public static void joinUnion(String unionId){
        Map<String, Object> properties = new HashMap<>();
        properties.put("union_id", unionId);
        reportEvent("join_union", properties);
    }

    /**
     * 抽奖
     * @param lotteryTime 抽奖次数
     * @param lotterySum 抽奖总数
     */
    public static void drawLottery(int lotteryTime, int lotterySum){
        Map<String, Object> properties = new HashMap<>();
        // Both counts are taken as given. Nothing checks that lottery_time stays within
        // lottery_sum.
        properties.put("lottery_time", lotteryTime);
        properties.put("lottery_sum", lotterySum);
        reportEvent("draw_lottery", properties);
    }

    /**
     * 占领领地
     * @param groundId 领地id
     */
    public static void occupyTerritory(String groundId){
        Map<String, Object> properties = new HashMap<>();
        properties.put("ground_id", groundId);
        reportEvent("occupy_territory", properties);
    }

}
