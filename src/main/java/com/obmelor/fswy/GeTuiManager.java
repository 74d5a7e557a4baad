/*
 * Holds a lazily created singleton that hands initialization and client-id lookup to the push
 * SDK's PushManager. It also offers a static helper that reads the telephony device id.
 */
package com.obmelor.fswy;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.igexin.sdk.PushManager;

public class GeTuiManager {
	private static GeTuiManager instance;

	private GeTuiManager()
	{
		
	}
	public static GeTuiManager GetInstance()
	{
		// Not synchronized, so two threads racing here may each create an instance.
		if(instance == null)
		{
			instance = new GeTuiManager();
		}
		return instance;
	}

    /**
     * Returns the device id, "" when it is null, or "0" on any exception, such as a
     * SecurityException without phone-state permission. The id is read twice.
     */
    public static String getImeiCode(Context c) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager)c
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getDeviceId() != null) {
                return telephonyManager.getDeviceId();
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    public String getClientid(Context c)
	{
		return PushManager.getInstance().getClientid(c);
	}
	
	public void initialize(Context c)
	{
		PushManager.getInstance().initialize(c);
	}
}
