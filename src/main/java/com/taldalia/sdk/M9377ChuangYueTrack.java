/*
 * Routes tracking requests that arrive as JSON strings to CSTracking calls. track parses the
 * string, checks eventType against a fixed list, then switches on it to a per-event method. Each
 * method that needs fields pulls them from the same JSONObject and forwards them. Fields read with
 * optInt and optString reach CSTracking as 0 or an empty string when missing.
 */
package com.taldalia.sdk;

import android.text.TextUtils;

import com.cs.tracking.CSTracking;
import com.taldalia.sdk.log.TaldaLiaLog;

import org.json.JSONObject;

public class M9377ChuangYueTrack {
    private static M9377ChuangYueTrack instance;
    /**
     * Allowed event names; each one also needs a matching case in the switch in track to have any
     * effect.
     */
    private final String[] eventsArray = {
            "tutorialComplete", "roleCreate", "roleUp", "stageClear",
            "quest", "gainToken", "consumeToken", "gainResource", "consumeResource",
            "timeSpent", "launchApp", "openShop"
    };

    private M9377ChuangYueTrack() {

    }

    public static M9377ChuangYueTrack getInstance() {
        if (instance == null) {
            instance = new M9377ChuangYueTrack();
        }
        return instance;
    }

    /**
     * Compares without regard to case and returns false for null or empty input without scanning
     * the list.
     */
    public boolean isExit(String eventType) {
        boolean iReturn = false;
        if (!TextUtils.isEmpty(eventType)) {
            for (String event : eventsArray) {
                if (eventType.equalsIgnoreCase(event)) {
                    iReturn = true;
                    break;
                }
            }
        }

        return iReturn;
    }

    public void track(String jsonData) {
        try {
            JSONObject json = new JSONObject(jsonData);
            // optString yields an empty string when eventType is absent, which isExit rejects.
            String eventType = json.optString("eventType");

            // Unknown names are logged here rather than reaching the switch, where they would be
            // dropped with no trace.
            if (!isExit(eventType)) {
                TaldaLiaLog.d("不存在 eventType: " + eventType);
                return;
            }

            // The switch matches case-sensitively, so "ROLECREATE" passes isExit yet falls to
            // default and is ignored.
            switch (eventType) {
                case "tutorialComplete":
                    completeTutorial(true);
                    break;
                case "roleCreate":
                    createGameRole(json);
                    break;
                case "roleUp":
                    updateLevel(json);
                    break;
                case "stageClear":
                    completeSection(json);
                    break;
                case "quest":
                    quest(json);
                    break;
                case "gainToken":
                    gainToken(json);
                    break;
                case "consumeToken":
                    consumeToken(json);
                    break;
                case "gainResource":
                    gainResource(json);
                    break;
                case "consumeResource":
                    consumeResource(json);
                    break;
                case "timeSpent":
                    timeSpent(json);
                    break;
                case "launchApp":
                    launchApp();
                    break;
                case "openShop":
                    openShop(json);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // Catches text that is not a JSON object as well as any exception thrown by a
            // CSTracking call, logging only its message.
            TaldaLiaLog.d("extEventFunc json error: " + ex.getMessage());
        }
    }

    //完成新手教程
    public void completeTutorial(boolean isSuccess) {
        CSTracking.completeTutorial(true);
    }

    //创建游戏角色时调用
    public void createGameRole(JSONObject json) {
        // roleID is read as a string and roleSum as an int, so a numeric roleID in the JSON is
        // passed on in its text form.
        String roleID = json.optString("roleID");
        int roleSum = json.optInt("roleSum");
        CSTracking.createGameRole(roleID, roleSum);
    }

    //角色升级时调用
    public void updateLevel(JSONObject json) {
        // The level comes from the roleLevel key, not from a key named level.
        int level = json.optInt("roleLevel");
        int levelValue = json.optInt("levelValue");
        int itemType = json.optInt("itemType");
        String itemId = json.optString("itemId");
        CSTracking.updateLevel(level, levelValue, itemType, itemId);
    }

    //完成关卡时调用
    public void completeSection(JSONObject json) {
        String sectionType = json.optString("sectionType");
        int mainSectionNo = json.optInt("mainSectionNo");
        int sectionValue = json.optInt("sectionValue");
        String sectionName = json.optString("sectionName");
        int sectionId = json.optInt("sectionId");
        int sectionSum = json.optInt("sectionSum");
        // Fields go in CSTracking's parameter order; e.g. {"sectionType":"main","mainSectionNo":3}
        // sends ("main", 3, 0, "", 0, 0).
        CSTracking.completeSection(sectionType, mainSectionNo, sectionValue, sectionName, sectionId, sectionSum);
    }

    //任务统计
    public void quest(JSONObject json) {
        String questType = json.optString("questType");
        int questValue = json.optInt("questValue");
        String questId = json.optString("questId");
        String questName = json.optString("questName");
        CSTracking.quest(questType, questValue, questId, questName);
    }

    //获取虚拟币的统计
    public void gainToken(JSONObject json) {
        // Uses the same keys as consumeToken (value, tokenType, tokenId), so one payload shape
        // serves both events.
        int value = json.optInt("value");
        int tokenType = json.optInt("tokenType");
        String tokenId = json.optString("tokenId");
        CSTracking.gainToken(value, tokenType, tokenId);
    }

    //消费虚拟币的统计
    public void consumeToken(JSONObject json) {
        int value = json.optInt("value");
        int tokenType = json.optInt("tokenType");
        String tokenId = json.optString("tokenId");
        CSTracking.consumeToken(value, tokenType, tokenId);
    }

    //获得资源的统计
    public void gainResource(JSONObject json) {
        // Uses the same five keys as consumeResource, so one payload shape serves both events.
        String resourceName = json.optString("resourceName");
        int resourceValue = json.optInt("resourceValue");
        int resourceNum = json.optInt("resourceNum");
        String resourceType = json.optString("resourceType");
        int resourceSource = json.optInt("resourceSource");
        CSTracking.gainResource(resourceName, resourceValue, resourceNum, resourceType, resourceSource);
    }

    //消费资源的统计
    public void consumeResource(JSONObject json) {
        String resourceName = json.optString("resourceName");
        int resourceValue = json.optInt("resourceValue");
        int resourceNum = json.optInt("resourceNum");
        String resourceType = json.optString("resourceType");
        int resourceSource = json.optInt("resourceSource");
        CSTracking.consumeResource(resourceName, resourceValue, resourceNum, resourceType, resourceSource);
    }

    //游戏在线时长统计
    public void timeSpent(JSONObject json) {
        int gameTime = json.optInt("gameTime");
        // A missing gameTime key sends 0.
        CSTracking.time_spent(gameTime);
    }

    //启动应用时调用
    public void launchApp() {
        // Reads no fields, so a launchApp event needs only its eventType key.
        CSTracking.launchApp();
    }

    //打开商店
    public void openShop(JSONObject json) {
        // A missing shopId is sent as an empty string.
        String shopId = json.optString("shopId");
        CSTracking.openShop(shopId);
    }
}
