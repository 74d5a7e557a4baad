/*
 * Account operations a channel provides. TaldaLiaSDK.init builds the implementation from the
 * TALDALIA_USER_PLUGIN class name. It prefers a public constructor that takes the game Activity
 * and otherwise uses a no-argument one, and it falls back to SimpleDefaultUser when the key is
 * empty or missing. getUser then hands that same instance to every caller.
 */
package com.taldalia.sdk;

import android.content.Context;

import org.json.JSONObject;

/**
 * User (account) plugin of a channel.
 */
public interface IUser {

    boolean isSupportMethod(String methodName);

    void login();

    void loginCustom(String customData);

    void switchLogin();

    boolean showAccountCenter();

    void logout();

    void exit();

    void submitExtraData(UserExtraData extraData);

    void extEventFunc(String eventData);

    void realNameRegister();

    void realName();

    void queryAntiAddiction();

    void queryAge(int uid);

    void queryBindPhone(int uid);

    void postGiftCode(String code);

    void queryProducts();

    void userExtraMethodEntrance(int interfaceType);

    void SpecialPrivilegeDetection(int permissionType);

    String querySwitchStatus(JSONObject queryParam);

    String getSubChannel(Context context);

    String getCurrChannel(Context context);

    String getChannelDealer(Context context);

    void scanningFunction(Context context, String extensionData);

    void extendedFunctionInterface(Context context, int code, String extension);

    String parameterObtainInterface(Context context, int code, String extension);

    String getADParams(Context context);
}
