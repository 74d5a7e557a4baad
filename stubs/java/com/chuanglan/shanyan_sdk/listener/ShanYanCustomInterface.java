// Stand-in for com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface (Shanyan one-key login SDK): click on a custom view added to the auth page.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {

    void onClick(Context context, View view);
}
