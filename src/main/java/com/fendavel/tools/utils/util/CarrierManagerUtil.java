package com.fendavel.tools.utils.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Mobile carrier of the SIM.
 */
public class CarrierManagerUtil {

    /**
     * Carrier type from the SIM's MCC+MNC: "1" China Mobile, "2" China Unicom, "3" China Telecom,
     * "4" China Broadnet, "0" other or no SIM.
     */
    public static String getCellularOperatorType(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getSimOperator();
            if (TextUtils.isEmpty(op)) {
                return "0";
            }
            switch (op) {
                case "46000":
                case "46002":
                case "46004":
                case "46007":
                case "46008":
                    return "1";
                case "46001":
                case "46006":
                case "46009":
                    return "2";
                case "46003":
                case "46005":
                case "46011":
                    return "3";
                case "46015":
                    return "4";
                default:
                    return "0";
            }
        } catch (Throwable e) {
            return "0";
        }
    }
}
