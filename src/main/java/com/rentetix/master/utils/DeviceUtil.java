/*
 * Static helpers that read device identifiers and build properties. getIMEI returns "" without
 * READ_PHONE_STATE; below API 29 it returns the telephony device id and falls back to ANDROID_ID
 * when that is empty or unavailable. getDeviceUUID hashes three identifiers into a UUID, and
 * getMobileManufacturer prefers a system property over Build.MANUFACTURER.
 */
package com.rentetix.master.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.UUID;

public class DeviceUtil {

    //获取手机IMEI
    public static String getIMEI(Context context) {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            return "";
        }

        String identifer = "";
        try {
            //先获取IMEI号
            if (Build.VERSION.SDK_INT < 29) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    identifer = tm.getDeviceId();
                    if (TextUtils.isEmpty(identifer)) {
                        identifer = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                } else {
                    identifer = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                }

            } else {
                identifer = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return identifer;
    }

    /**
     * 获取设备信息的UUID
     *
     * @param ctx
     * @return String
     */
    public static String getDeviceUUID(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Prefixing "" turns a null id into the text "null", so hashCode is never called on null.
        final String tmDevice = "" + tm.getDeviceId();
        final String tmSerial = "" + tm.getSimSerialNumber();
        final String androidId = "" + Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The high half is the ANDROID_ID hash widened to long. The low half puts the device id
        // hash in the top 32 bits and ORs in the SIM serial hash, which is sign-extended, so a
        // negative serial hash such as -1 sets all 64 bits.
        UUID deviceUuid = new UUID((long) androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        return deviceId;
    }

    /**
     * 取得手机制造商名称
     *
     * @return
     */
    public static final String getMobileManufacturer() {

        String manufacturer = "";
        Process pro = null;
        try {
            // Takes the first output line of getprop for that property. Empty output makes
            // readLine return null, toUpperCase then throws into the catch, and the null left
            // behind counts as empty below.
            pro = Runtime.getRuntime().exec("getprop apps.customerservice.device");
            BufferedReader br = new BufferedReader(new InputStreamReader(pro
                    .getInputStream()));
            manufacturer = br.readLine();
            manufacturer = manufacturer.toUpperCase();
            pro.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pro != null) {
                pro.destroy();
            }
        }
        if (TextUtils.isEmpty(manufacturer)) {
            // Build.MANUFACTURER is used whenever the property gave nothing, and both paths are
            // upper-cased on return.
            manufacturer = Build.MANUFACTURER;
        }
        return manufacturer.toUpperCase();

    }

    /**
     * 取得手机的型号
     *
     * @return
     */
    public static final String getMobileModel() {
        final String MODEL = android.os.Build.MODEL;

        return MODEL;
    }

    /**
     * 取得手系统版本号
     *
     * @return
     */
    public static String getSystemVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 取得手系统版本名称
     *
     * @return
     */
    public static String getSystemName() {
        return android.os.Build.PRODUCT;
    }

}
