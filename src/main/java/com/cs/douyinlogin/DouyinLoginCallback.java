/*
 * Receives Douyin login outcomes: success with a string map, cancellation, or coded failure.
 */
package com.cs.douyinlogin;

import java.util.HashMap;

public interface DouyinLoginCallback {

    public void onLoginDouyinSuccess(HashMap<String, String> map);

    public void onLoginDouyinCancel();

    public void onLoginDouyinFailed(int code, String msg);
}
