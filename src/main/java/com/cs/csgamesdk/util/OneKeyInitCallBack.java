/*
 * Receives the init status code and result that OneKeyUtil.init forwards.
 */
package com.cs.csgamesdk.util;

public interface OneKeyInitCallBack {
    void onInit(int code, String result);
}
