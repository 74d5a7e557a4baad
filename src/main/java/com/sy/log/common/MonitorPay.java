/*
 * Holds the pay event names matched in SyMonitorCollectionManager.upload and two static timestamps
 * bracketing a stay on the pay page. upload reads payPageIntervalTime for the pay-page event, then
 * resets both to 0.
 */
package com.sy.log.common;

public class MonitorPay {
    public static final String TYPE = "pay";

    public static final String EVENT_NAME_PAY_PAGE = "sdk_pay_page_time";
    public static final String EVENT_NAME_GET_ORDER_SUCCESS = "sdk_get_order_success";
    public static final String EVENT_NAME_GET_ORDER_ERROR = "sdk_get_order_error";


    public static long startPayPageTime = 0L;
    public static long endPayPageTime = 0L;

    /**
     * 设置进入支付页面的开始时间
     */
    public static void setStartPayPage(long time){
        startPayPageTime = time;
    }

    /**
     * 设置进入支付页面的关闭时间
     */
    public static void setEndPayPage(long time){
        endPayPageTime = time;
    }

    /**
     * 获取支付页面停留时间，不小于0
     */
    public static long payPageIntervalTime(){
        // Units are whatever the setters receive; start 2000 and end 1500 give -500, which is
        // clamped to 0, as is any case where end is still unset at 0.
        long timeStamp = endPayPageTime - startPayPageTime;
        if (timeStamp <=0){
            timeStamp = 0;
        }
        return timeStamp;
    }

}
