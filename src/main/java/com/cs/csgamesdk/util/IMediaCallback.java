package com.cs.csgamesdk.util;

/**
 * 接入媒体的初始化回调
 */
public interface IMediaCallback<T> {

    /**
     * 初始化回调
     * @param object 回调数据
     */
    void onCallBack(T object);
}
