/*
 * Default user implementation whose methods do no account work. Most calls only show a developer
 * toast on the SDK singleton's context, so an integrator can see that the call arrived. Methods
 * that return a value hand back either an empty string or a value held by the SDK singleton. The
 * constructor already needs that singleton to exist, which is why its toast sits inside a catch.
 * No state is kept between calls, so the methods can be called in any order.
 */
package com.taldalia.sdk.impl;

import android.content.Context;

import com.taldalia.sdk.IUser;
import com.taldalia.sdk.SDKTools;
import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.UserExtraData;
import com.taldalia.sdk.log.TaldaLiaLog;

import org.json.JSONObject;

public class SimpleDefaultUser implements IUser {
    public SimpleDefaultUser() {
        // The catch keeps construction from failing when fetching the context or showing the toast
        // throws; the error is only printed.
        try {
            SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "登录渠道sdk初始化方法成功，请检查初始是否正确！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Every method name counts as supported, so a caller that checks first always goes on to
        // the methods below.
        return true;
    }

    @Override
    public void login() {
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "登录方法调用成功，请检查登录参数是否正确！");
    }

    @Override
    public void loginCustom(String customData) {
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "游客登录方法调用成功，请检查登录参数是否正确！");
    }

    @Override
    public void switchLogin() {
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "切换账号方法调用成功，请检查切换逻辑是否正常！");
    }

    @Override
    public boolean showAccountCenter() {
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "展示个人中心方法调用成功，请检查个人中心展示是否正常！");
        // Reports the account center as shown, although only the toast appears.
        return true;
    }

    @Override
    public void logout() {
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "登出方法调用成功，请检查登出是否正常！");
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        // extraData must be non-null, because its data type is read to build the message; a null
        // argument throws NullPointerException.
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "额外数据提交方法调用成功，扩展类型为type=" + extraData.getDataType());
    }

    @Override
    public void extEventFunc(String eventData) {
        // Unlike its neighbours, this method shows no toast and only passes one line to
        // TaldaLiaLog.e.
        TaldaLiaLog.e("SimpleDefaultUser extEventFunc() ");
    }

    @Override
    public void exit() {
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "SimpleDefaultUser exit()");
    }

    @Override
    public void realNameRegister() {
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "实名认证方法调用成功，请检查实名认证窗口展示是否正常！");
    }

    @Override
    public void queryAntiAddiction() {
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "SimpleDefaultUser queryAntiAddiction()");
    }

    @Override
    public void postGiftCode(String code) {
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "SimpleDefaultUser postGiftCode(String code)");
    }

    @Override
    public void queryProducts() {
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "SimpleDefaultUser loginCustom()");
    }

    @Override
    public void userExtraMethodEntrance(int InterfaceType) {
        // The interface type goes both into the toast and into a TaldaLiaLog.e line, so the number
        // can be checked on screen or in the log.
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "调用扩展方法成功，扩展方法类型为：" + InterfaceType);
        TaldaLiaLog.e("SimpleDefaultUser userExtraMethodEntrance(int InterfaceType) InterfaceType=" + InterfaceType);
    }

    @Override
    public void SpecialPrivilegeDetection(int PermissionType) {
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "SimpleDefaultUser SpecialPrivilegeDetection(int PermissionType)");
    }

    @Override
    public void queryAge(int uid) {
        // The uid is only echoed in the toast; no lookup takes place.
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "调用年龄查询接口成功，查询的Uid为：" + uid);
    }

    @Override
    public void queryBindPhone(int uid) {
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "调用绑定手机号查询接口成功，查询的Uid为：" + uid);
    }

    @Override
    public String getSubChannel(Context context) {
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "调用获取子渠道号方法成功！");
        // Concatenating with an empty string gives the string form of whatever getSubChannelId
        // returns. A null reference becomes the text "null".
        return "" + TaldaLiaSDK.getInstance().getSubChannelId();
    }

    @Override
    public String getCurrChannel(Context context) {
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "调用获取当前渠道号方法成功！");
        return "" + TaldaLiaSDK.getInstance().getCurrChannelId();
    }

    @Override
    public String getChannelDealer(Context context) {
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "调用获取当前渠道商名称方法成功！");
        return "" + TaldaLiaSDK.getInstance().getChannelDealer();
    }

    @Override
    public void realName() {
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "调用实名认证接口成功！");
    }

    @Override
    public String querySwitchStatus(JSONObject json) {
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "SimpleDefaultUser querySwitchStatus(JSONObject json)");
        // Returns an empty string for every JSON input, so callers never receive a switch status.
        return "";
    }

    @Override
    public void scanningFunction(Context context, String extensionData) {
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "SimpleDefaultUser scanningFunction(Context context, String extensionData)");
    }

    @Override
    public void extendedFunctionInterface(Context context, int code, String extension) {
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "SimpleDefaultUser extendedFunctionInterface(Context context, int code,String extension)");
    }

    @Override
    public String parameterObtainInterface(Context context, int code, String extension) {
        // Returns an empty string and shows no toast, as getADParams below also does.
        return "";
    }

    @Override
    public String getADParams(Context context) {
        return "";
    }
}
