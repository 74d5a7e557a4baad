/*
 * Runs a repeating job that asks TaldaLiaExtraPlugin for pay reports and logs each reported item,
 * stopping itself on certain failure codes.
 */
package com.taldalia.sdk.extension.plugin.utils;

import android.util.Log;

import com.taldalia.sdk.extension.plugin.TaldaLiaExtraPlugin;
import com.taldalia.sdk.extension.plugin.listener.ResultListener;
import com.taldalia.sdk.log.TaldaLiaLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayPollingUtil {

  private static final String TAG = "PayPollingUtil";

  private static ScheduleUtil reportPollingUtil;

  // 5分钟
  static long periodMillis   = 2 * 30 * 5000L;

  public static void startPolling(){
    // Each call builds a new ScheduleUtil and stores it in the static field, which stopPolling
    // later uses.
    reportPollingUtil = new ScheduleUtil(new Runnable() {
      @Override
      public void run() {
        TaldaLiaLog.d("pay polling at " + System.currentTimeMillis());
        TaldaLiaExtraPlugin.payReportPolling(new ResultListener() {
          @Override
          public void onSuccessResult(int code, String msg) {
            startVirtualReport(msg);
          }

          @Override
          public void onFailResult(int code, String msg) {
            // Failure codes 95 and 99 end the polling, and any other failure leaves the timer
            // running for the next period.
            if (code == 95 || code == 99) {
              stopPolling();
            }
          }
        });
      }
    });

    reportPollingUtil.startTimmerJob(periodMillis);
  }

  public static void stopPolling(){
    reportPollingUtil.stopTimmerJob();
  }

  private static void startVirtualReport(String msg) {
    try {
      // The success message must be a JSON array of objects. A missing field logs as an empty
      // string from optString, and a parse error is printed and drops the whole batch.
      JSONArray jsonArray = new JSONArray(msg);
      int count = jsonArray.length();
      for (int i = 0; i < count; i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        String money = jsonObject.optString("money");
        String productId = jsonObject.optString("product_id");
        String productName = jsonObject.optString("product_name");
        Log.d("TaldaLiaSDK","virtual report: money=" + money + ", product_id=" + productId+", product_name=" +productName);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
