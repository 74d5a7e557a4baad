package com.cs.csgamesdk.util;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * 接入媒体的接口定义，未覆写的默认方法只打印日志
 */
public interface IMediaChannel<T>{
    /**
     * Shared log tag. Every default method below only logs under it, so an implementation must
     * override a method to give it behaviour.
     */
    String TAG = "cs_media_code";
    /**
     * 初始化
     *
     * @param context 上下文
     */
    void init(Context context, T object);

    /**
     * 带回调的初始化
     *
     * @param context 上下文
     */
    default void init(Context context, T object,IMediaCallback callback){
        // The default never invokes the callback and does not delegate to init(Context, T). A
        // caller waiting on the callback hears nothing unless this is overridden.
        println("init-callback");
    }

    /**
     * 登出
     *
     * @param context 上下文
     */
    default void logout(Context context, T object) {
        println("logout");
    }

    /**
     * activity初始化
     *
     * @param context 上下文
     */
    default void appActivity(Context context, T object) {
        println("appActivity");
    }
    /**
     * 获取渠道id
     *
     * @param context 上下文
     */
    default String getMeidaChannel(Context context) {
        println("getMeidaChannel");
        // The default returns an empty string, not null, so callers can test with isEmpty.
        return "";
    }


    /**
     * 获取oaid
     *
     * @param context 上下文
     */
    default String getMediaOaid(Context context) {
        println("getMediaOaid");
        return "";
    }
    /**
     * oaid存储
     *
     * @param context 上下文
     */
    default void setOaid(Context context, String oaid) {
        println("setOaid");
    }

    /**
     * 设置登录后的用户id
     *
     * @param context 上下文
     */
    void setUserId(Context context, String userId,Object object);

    /**
     * 登录
     *
     * @param context 上下文
     */
    void login(Context context, String appId, String channelId,Object object);

    /**
     * 注册
     *
     * @param context 上下文
     */
    void regist(Context context, String appId, String channelId,Object object);

    /**
     * 支付
     *
     * @param context 上下文
     */
    void setPay(Context context, String payId,Object object);

    /**
     * 跟踪上报
     *
     * @param context 上下文
     */
    default void trackReport(Context context,T object) {
        println("trackReport");
    }

    /**
     * 事件上报
     */
    default void eventReport(String eventName, Map<String, Object> params) {
        // Null and empty params log the same line, and eventName is never logged by the default.
        if (params == null || params.isEmpty()) {
            println("reportEvent");
        } else {
            println("reportEvent:" + params.toString());
        }
    }


    /**
     * 恢复
     *
     * @param context 上下文
     */
    default void onResume(Context context) {
        println("onResume");
    }

    /**
     * 暂停
     *
     * @param context 上下文
     */
    default void onPause(Context context) {
        println("onPause");
    }

    /**
     * 开始
     *
     * @param context 上下文
     */
    default void onStart(Context context) {
        println("onStart");
    }

    /**
     * 重新开始
     *
     * @param context 上下文
     */
    default void onRestart(Context context) {
        println("onRestart");
    }

    /**
     * 停止
     *
     * @param context 上下文
     */
    default void onStop(Context context) {
        println("onStop");
    }

    /**
     * 销毁
     *
     * @param context 上下文
     */
    default void onDestroy(Context context) {
        println("onDestroy");
    }

    /**
     * 权限回调
     *
     * @param context 上下文
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    default void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        println("onRequestPermissionsResult");
    }


    /**
     * 创建角色
     *
     * @param context 上下文
     * @param object
     */
    default void onCreateRole(Context context,T object){
        println("onCreateRole");
    }
    /**
     * 角色升级
     *
     * @param context 上下文
     * @param object
     */
    default void onUpRole(Context context,T object){
        println("onUpRole");
    }
    /**
     * 进入角色
     *
     * @param context 上下文
     * @param object
     */
    default void onEnterRole(Context context,T object){
        println("onEnterRole");
    }
    /**
     * 支付回传
     *
     * @param context 上下文
     * @param schemeSuccess
     */
    default void reportPayByModel(Context context,boolean schemeSuccess){
        println("reportPayByModel");
    }

    /**
     * 初始化application
     *
     * @param  context
     * @param object
     */
    void initApplication(Context context,T object);

    /**
     * 判断是否开启
     */
    boolean isOpen(Context context);
    /**
     * 获取result参数
     */
    default String getResult(Context context, T object) {
        println("getResult");
        return "";
    }

    /**
     * 扩展接口
     */
    default void extra(Context context, T object) {
        println("extra");
    }

    /**
     * 默认实现方法
     */
    default void println(String method){
        // Logged at error level, so every call to an unoverridden method shows up as an error.
        Log.e(TAG,"默认实现方法:==========" + method + "==========");
    }

}
