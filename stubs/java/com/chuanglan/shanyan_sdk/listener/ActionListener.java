// Stand-in for com.chuanglan.shanyan_sdk.listener.ActionListener (Shanyan one-key login SDK): actions on the auth page; type 2 is the privacy checkbox (code 1 checked, 0 not), type 3 the login button (code 1 if the checkbox was checked).
package com.chuanglan.shanyan_sdk.listener;

public interface ActionListener {

    void ActionListner(int type, int code, String message);
}
