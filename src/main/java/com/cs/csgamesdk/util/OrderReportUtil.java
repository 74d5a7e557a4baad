/*
 * Polls a reporting server for paid orders that still need reporting, passes each one to the media
 * SDK and the report center, then confirms it back to the server. start saves the game and company
 * ids. It schedules the first check only when the cached privacy config has pay_report_type "1"
 * and the media SDK is open. Every checkOrder outcome ends in a CheckCallback, which removes the
 * queued runnable and posts it again with a delay, so polling continues until onDestroy clears the
 * handler, runnable and callback.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.http.response.ReportOrder;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderReportUtil {
    private final String TAG = "OrderReportUtil";
    /**
     * Created lazily by getInstance; every caller shares this one poller, including its handler
     * and runnable.
     */
    public static OrderReportUtil instance = null;
    private CheckCallback checkCallback;
    public Handler mainThreadHandler;
    public Runnable checkOrderRunnable;
    private String gameId;
    private String companyId;
    /**
     * Failure delay in seconds; multiplied by gap it gives 300 * 1000 = 300000 ms, five minutes
     * between retries.
     */
    private int defaultLoop = 300;// 默认300秒检测一次
    /**
     * Converts seconds to milliseconds for postDelayed; both success and failure delays are
     * seconds multiplied by this.
     */
    private int gap = 1000;// 间隔时间
    public boolean isStop = false;

    /**
     * Evaluated once, when the singleton is constructed, so both endpoint URLs below keep the host
     * resolved at that moment.
     */
    private final String baseUrl = CommonUtil.initAdHost("ad_report");
    private final String getOrderUrl = baseUrl + "/api/ad_order/v1/get_report_order";// 查询上报
    private final String confirmReportUrl = baseUrl + "/api/ad_order/v1/confirm_sdk_report";// 上报成功确认

    /**
     * Double-checked locking, so concurrent first calls still produce one instance.
     */
    public static OrderReportUtil getInstance() {
        if (instance == null) {
            synchronized (OrderReportUtil.class) {
                if (instance == null) {
                    instance = new OrderReportUtil();
                }
            }
        }
        return instance;
    }

    public void start(Context context, String gameId, String companyId) {
        this.gameId = gameId;
        this.companyId = companyId;
        String pay_report_type = null;
        // PrivacyData is null until ProtocolRequest has filled PrivacyBean; pay_report_type then
        // stays null and polling never starts.
        if (PrivacyBean.getInstance().getData() != null) {
            pay_report_type = PrivacyBean.getInstance().getData().getPay_report_type();// 是否是SDK上报
            Log.e(TAG, "------" + "pay_report_type  =-----" + pay_report_type);
        }

        // ProtocolRequest.initCache sets pay_report_type to "0", so a failed config load keeps
        // polling off.
        if (pay_report_type != null && pay_report_type.equals("1") && CSMediaUtil.getInstance().isOpen(context)) {
            if (mainThreadHandler == null) {
                // The no-argument Handler binds to the calling thread's Looper, so start must run
                // on a thread that has one; the checks then run on that thread.
                mainThreadHandler = new Handler();
            }

            checkCallback = new CheckCallback() {
                @Override
                public void onCheckSuccess(int defaultLoop) {
                    // After onDestroy these fields are null, so a response that arrives late does
                    // not restart polling.
                    if (mainThreadHandler == null || checkOrderRunnable == null) {
                        return;
                    }
                    // Removing first keeps a second copy of the runnable from queuing if one is
                    // still pending.
                    mainThreadHandler.removeCallbacks(checkOrderRunnable);
                    mainThreadHandler.postDelayed(checkOrderRunnable, gap * defaultLoop);
                }

                @Override
                public void onCheckFailed() {
                    if (mainThreadHandler == null || checkOrderRunnable == null) {
                        return;
                    }
                    mainThreadHandler.removeCallbacks(checkOrderRunnable);
                    // Failures fall back to the fixed defaultLoop field rather than a server
                    // value.
                    mainThreadHandler.postDelayed(checkOrderRunnable, defaultLoop * gap);
                }
            };
            checkOrderRunnable = new Runnable() {
                @Override
                public void run() {
                    checkOrder(context, checkCallback);
                }
            };
            // The first check runs one second after start.
            mainThreadHandler.postDelayed(checkOrderRunnable, 1000);
        }
    }

    /**
     * Only cancels a queued check; a request already in flight still completes, but its callback
     * finds nulls after onDestroy and stops.
     */
    private void stop() {
        if (mainThreadHandler != null && checkOrderRunnable != null) {
            mainThreadHandler.removeCallbacks(checkOrderRunnable);
        }
    }

    public void onDestroy() {
        stop();
        checkOrderRunnable = null;
        mainThreadHandler = null;
        checkCallback = null;
    }

    /**
     * The server is queried only when a non-empty accessToken is stored; otherwise the check
     * counts as failed and is retried after defaultLoop seconds.
     */
    private void checkOrder(final Context context, final CheckCallback callback) {
        String accessToken = (String) SharedPreferenceUtil.getPreference(context, "accessToken", "");
        boolean isLogined = !TextUtils.isEmpty(accessToken);
        if (isLogined) {// 已登录时才去查询是否有未上报订单
            Log.e(TAG, "------" + "checkOrder  has userName-------");
            HashMap<String, Object> params = new HashMap<>();
            String token = (String) SharedPreferenceUtil.getPreference(context, "accessToken", "");
            params.put("token", token);
            params.put("game_id", gameId);
            Object parameter = SharedPreferenceUtil.getPreference(context, "referer", "");
            params.put("referer", parameter);
            params.put("apk_referer", CSGameSDK.defaultSDK().getChannel(context));
            params.put("company_id", companyId);
            // On code "0" the reply schedules the next check, then reports each returned order;
            // any other code, a cancel or an error reschedules through onCheckFailed.
            OrderReportAsyTask.newInstance().doGET(getOrderUrl, params, new OrderReportAsyTask.OrderHttpCallBack() {

                @Override
                public void onResponse(String result) {// 查询成功 上报并设置下次查询的loop
                    List<ReportOrder> reportOrderList = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        if ("0".equals(code)) {
                            // A missing data object or data_list throws here or at the loop; the
                            // catch below then calls onCheckFailed.
                            JSONArray dataList = jsonObject.optJSONObject("data").optJSONArray("data_list");
                            int loopTime = jsonObject.optJSONObject("data").optInt("loop_interval");
                            // The next check is scheduled before orders are parsed; if parsing
                            // later throws, onCheckFailed replaces that schedule with the
                            // 300-second one.
                            callback.onCheckSuccess(loopTime);
                            for (int i = 0; i < dataList.length(); i++) {
                                // Each array element is re-serialised and mapped with fastjson
                                // into a ReportOrder.
                                ReportOrder reportOrder = JSON.parseObject(dataList.get(i).toString(), ReportOrder.class);
                                reportOrderList.add(reportOrder);
                            }

                            if (reportOrderList.size() > 0) {
                                for (ReportOrder order : reportOrderList) {
                                    LogUtil.e(TAG, "媒体SDK付费上报");
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("product_name", order.getProduct_name());
                                    map.put("order_id", order.getOrder_id());
                                    map.put("pay_way", order.getPay_way());
                                    map.put("pay_money", order.getPay_money());
                                    // A non-numeric product_number throws here, which skips the
                                    // remaining orders and triggers onCheckFailed; orders already
                                    // handled stay reported.
                                    map.put("product_number", Integer.parseInt(order.getProduct_number()));
                                    map.put("reported", -1);
                                    // Media SDK pay report; the map carries reported = -1
                                    // alongside the order fields.
                                    CSMediaUtil.getInstance().setPay(context, order.getPay_money(), map);
                                    // 新上报
                                    String productName = order.getProduct_name();
                                    String productNumber = order.getProduct_number();
                                    String orderId = order.getOrder_id();
                                    String payWay = order.getPay_way();
                                    // 支付金额元 int
                                    int payMoney = (int) (Double.parseDouble(order.getPay_money()));
                                    HashMap<String, Object> orderMap = new HashMap<>();
                                    orderMap.put("sdk_order_id", order.getOrder_id());
                                    orderMap.put("order_money", order.getPay_money());
                                    orderMap.put("third_order_id", "");
                                    orderMap.put("cp_order_id", "");
                                    // Report-center event 439; its description packs product,
                                    // count, order id, pay way and the truncated amount as
                                    // ampersand-separated pairs.
                                    ReportCenterManager.getInstance().reportEvent(new EventItem(439, "recharge_media_cb_android", 0, "",
                                            "付费查询上报&product_name=" + productName + "&product_number=" + productNumber + "&order_id=" + orderId + "&pay_way=" + payWay + "&currency=¥&is_success=true&currency_amount=" + payMoney, true), orderMap);

                                    // 上报结束
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
                                    params.put("order_id", order.getOrder_id());
                                    params.put("company_id", companyId);
                                    params.put("apk_referer", CSGameSDK.defaultSDK().getChannel(context));
                                    // One confirmation POST per order, sent after both reports;
                                    // all responses are ignored and nothing retries the
                                    // confirmation here.
                                    OrderReportAsyTask.newInstance().doPost(confirmReportUrl, params, new OrderReportAsyTask.OrderHttpCallBack() {
                                        @Override
                                        public void onResponse(String result) {
                                        }

                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onError(String e) {
                                        }
                                    });
                                }
                            }
                        } else {
                            // A non-"0" code means the query failed.
                            callback.onCheckFailed();
                        }
                    } catch (Exception e) {
                        callback.onCheckFailed();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    // A cancelled request is treated like a failure and retried after defaultLoop
                    // seconds.
                    callback.onCheckFailed();
                }

                @Override
                public void onError(String e) {
                    Log.e(TAG, "------" + "checkOrder  error=-------" + e);
                    callback.onCheckFailed();
                }
            });
        } else {
            Log.e(TAG, "------" + "checkOrder  no userName-------");
            // Without a login the poller keeps waking every defaultLoop seconds until a token
            // appears.
            callback.onCheckFailed();
        }
    }
}
