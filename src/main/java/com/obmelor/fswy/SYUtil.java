/*
 * Stateless static helpers that work from an Android context: converting between dp and pixels
 * with the display density, checking connectivity, reading values from the app's manifest
 * meta-data, reading device identifiers, and showing a toast. The meta-data readers catch every
 * exception and return a fallback instead of throwing.
 */
package com.obmelor.fswy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class SYUtil {

	public static final String LOG_TAG = "slg";
	
	private static boolean checkPermissions(Context context, String perm)
	{
		// True only when the permission is granted to this app's own package.
		return  (context.getPackageManager().checkPermission(perm, context.getPackageName())== PackageManager.PERMISSION_GRANTED);
	}
	
	/** 
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素) 
	 */  
	public static int dip2px(Context context, float dpValue) {  
		final float scale = context.getResources().getDisplayMetrics().density;  
		Log.i("mlzj", "dip2px scale:"+scale);
		// Adds 0.5 before truncating to round to nearest for non-negative values; at density 2.75,
		// 10 dp gives 27.5 + 0.5 = 28 px.
		return (int) (dpValue * scale + 0.5f);  
	}  
	  
	/** 
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
	 */  
	public static int px2dip(Context context, float pxValue) {  
		final float scale = context.getResources().getDisplayMetrics().density;  
		// Inverse of dip2px with the same rounding: 28 px at density 2.75 gives 10.18 + 0.5,
		// truncated to 10 dp.
		return (int) (pxValue / scale + 0.5f);  
	} 
	
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr == null)
			return false;
		NetworkInfo network = connMgr.getActiveNetworkInfo();
		// Counts a network as usable when it is available or still connecting, not only when fully
		// connected; having no active network gives false.
		return (network != null) && (network.isAvailable() || network.isConnectedOrConnecting());
	}

	public static int getIntData(Context context, String key)
	{
		try
		{
			ApplicationInfo appi = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing meta-data bundle raises an exception that is caught below, giving 0;
			// Bundle.getInt also yields 0 for an absent key, so a 0 result cannot be told apart
			// from a stored zero.
			return appi.metaData.getInt(key);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return 0;
		}
	}
	
	public static String getStringData(Context context, String key)
	{
		try
		{
			ApplicationInfo appi = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return appi.metaData.getString(key);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	public static Boolean getBooleanData(Context context, String key)
	{
		try
		{
			ApplicationInfo appi = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Returns null when the lookup fails but false for an absent key, so unboxing the
			// result can throw after a failure.
			return appi.metaData.getBoolean(key);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 获取IMEI号
	 * 
	 * @return IMEI号
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	/**
	 * 获取设备唯一值
	 * 
	 * @return 设备唯一值
	 */
	public static String getDeviceUuid(Context ctx) {
		String clientId = "";
		if(null == ctx)
		{
			// The result is an empty string both for a null context and for a missing permission.
			return clientId;
		}
		
		if (SYUtil.checkPermissions(ctx,android.Manifest.permission.READ_PHONE_STATE)) {
			String sysPhoneFlag = "";
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE); 
			// String concatenation appends a null device id as the text "null".
			sysPhoneFlag +=  tm.getDeviceId();
			sysPhoneFlag += android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID); 
			try {
				// nameUUIDFromBytes builds a name-based (MD5, version 3) UUID, so the same
				// combined ids always give the same value.
				clientId = UUID.nameUUIDFromBytes( sysPhoneFlag.getBytes("utf-8")).toString();
				Log.i("info",clientId);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			Log.e("SYSDKDevice", "required android.permission.READ_PHONE_STATE");
		}
		return clientId;
	}
	

	  /**  
     * 获得设备的MAC地址，该地址为WLAN MAC地址 
     */  
    public static String getMacAddress(Context context) {  
        WifiManager wifi = (WifiManager) context  
                .getSystemService(Context.WIFI_SERVICE);  
        WifiInfo info = wifi.getConnectionInfo();  
        return info.getMacAddress();  
    }  

    public static void showToast( Context context, String text)  
    {  
    	Toast.makeText(context, text, 2000).show(); // Show the toast  
    }
}
