/*
 * Classifies request URLs into business scenarios and decides which events are kept out of error
 * reporting. Each URL is normalized by stripping an http or https scheme and trailing slashes,
 * then looked up by exact string in fixed lists of host-and-path entries. ReportManager uses
 * mapUrlToScenario for report titles, and excludeUpload and exclude200Upload to drop events.
 * monitorSupportedUpload and isContainCode test response codes against codeList. Every field is a
 * static fixed-size list, so adding entries at runtime throws UnsupportedOperationException.
 */
package com.sy.log.manager;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sy.log.SyMonitorCollectionManager;
import com.sy.log.common.LogLevel;
import com.sy.log.common.SceneLevel;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ScenarioManager {

    // 初始化接口
    private static final List<String> initList = Arrays.asList(
            "api.taldalia.com/sdk/init",
            "device.taldalia.com/device/getDeviceId"
    );

    // 渠道登录接口
    private static final List<String> channelLoginList = Arrays.asList(
            "api.taldalia.com/account/create",
            "api.taldalia.com/account/login",
            "api.taldalia.com/account/phoneReg",
            "api.taldalia.com/account/phoneRegLogin",
            "api.taldalia.com/phone/bind",
            "api.taldalia.com/phone/changeBind",
            "api.taldalia.com/account/resetPwd",
            "api.taldalia.com/account/changePwd",
            "api.taldalia.com/sms/send",
            "api.taldalia.com/sms/sendBAR",
            "api.taldalia.com/account/changePwdByName",
            "api.taldalia.com/captcha/getImg",
            "api.taldalia.com/phone/tianyiOneKeyBindPhone",
            "api.taldalia.com/account/loginByToken",
            "api.taldalia.com/token/refreshToken",
            "api.taldalia.com/token/verifyToken",
            "api.taldalia.com/phone/oneKeyBindPhone",
            "api.taldalia.com/card/real",
            "api.taldalia.com/card/info",
            "api.taldalia.com/card/getAge",
            "api.taldalia.com/account/setDuration",
            "api.taldalia.com/account/getDuration",
            "api.taldalia.com/account/oneKeyLogin",
            "api.taldalia.com/account/wechatLogin",
            "api.taldalia.com/account/qqLogin",
            "api.taldalia.com/account/alipayGetOauthStr",
            "api.taldalia.com/account/alipayBind",
            "api.taldalia.com/web/account/getOauthBindInfo",
            "api.taldalia.com/account/taptapOauthLogin",
            "api.taldalia.com/account/qrCodeOauthLogin",
            "api.taldalia.com/web/pcOauthLoginList",
            "api.taldalia.com/web/pcOauthLoginCancel",
            "api.taldalia.com/web/pcOauthLoginCancel",
            "api.taldalia.com/account/activationAccountCheck",
            "api.taldalia.com/account/activationTestCheck",
            "api.taldalia.com/account/activationAccountCheck_v2",
            "api.taldalia.com/account/activationTestCheck_v2",
            "sdk.obmelor.com/user/qqgame/getInfo",
            "sdk.obmelor.com/user/getInfo",
            "sdk.obmelor.com/user/checkDouyinUser",
            "sdk.obmelor.com/user/douyinSendPhoneCode",
            "sdk.obmelor.com/user/douyinUserBind",
            "sdk.obmelor.com/userCopy/startZone"
    );

    // rh 登录接口
    private static final List<String> rhLoginList = Arrays.asList(
            "sdk.obmelor.com/user/getToken",
            "rhsdk.chuqinggames.com/user/getToken"
    );

    // 下单接口
    public static final List<String> payList = Arrays.asList(
            "pay.taldalia.com/pay/init",
            "pay.taldalia.com/pay/query",
            "sdk.obmelor.com/pay/getOrderID",
            "sdk.obmelor.com/pay/checkPayStatus",
            "sdk.obmelor.com//pay/isCut",
            "sdk.obmelor.com/pay/isCut",
            "sdk.obmelor.com/pay/honor/consumeProduct",
            "sdk.obmelor.com/pay/getOrderIDV2",
            "sdk.obmelor.com/pay/getOrderInfoByUid"
    );

    // 上报接口
    public static final List<String> uploadList = Arrays.asList(
            "api.taldalia.com/device/act",
            "sdk.obmelor.com/upload/active",
            "sdk-upload.obmelor.com/sdk/upload",
            "sdk-upload.obmelor.com/sdk_event.gif",
            "ad-bi.taldalia.com/api/v1/agent/unified-event-push",
            "virtual-upload.taldalia.com/gin/v1/virtual-events/check_register_upload",
            "virtual-upload.taldalia.com/gin/v1/virtual-events/get",
            "virtual-upload.taldalia.com/gin/v1/virtual-events/check",
            "virtual-upload.taldalia.com/gin/v1/virtual-events/update",
            "virtual-upload.taldalia.com/gin/v1/virtual-events/query_web_charge",
            "virtual-upload.taldalia.com/gin/v1/virtual-events/update_web_charge",
            "virtual-upload.taldalia.com/gin/v1/virtual_debug/check_virtual_debug",
            "virtual-upload.taldalia.com/gin/v1/virtual_debug/update_task"
    );

    // 配置接口
    public static final List<String> configurationList = Arrays.asList(
            "api.taldalia.com/sdk/getCfg",
            "api.taldalia.com/sdk/getUserProtocol",
            "sdk.obmelor.com/version/update",
            "sdk.obmelor.com/qqgroup/getQqGroupChat",
            "sdk.obmelor.com/packageConfig/getPackageConfig",
            "sdk.obmelor.com/oaid/getPackagePe",
            "sdk.obmelor.com/package/getDistributeConfig",
            "sdk.obmelor.com/popUp/getPopUp",
            "hw.sdk.obmelor.com/config/getProductIds",
            "sdk.obmelor.com/userCopy/statusSelect"
    );

    // 上报接口排除的URL列表
    public static final List<String> excludeList = Arrays.asList(
            "api-message.taldalia.com/V1/SDK/sdkBall/getUserMsgStatus"
    );

    // 上报接口排除的200 URL列表
    public static final List<String> exclude200List = Arrays.asList(
            "sdk-upload.obmelor.com/sdk_event.gif"
    );

    /**
     * Codes that make an event reportable in monitorSupportedUpload and isContainCode. Membership
     * uses Integer equality, so order does not matter, and 0 (what optInt returns for a missing
     * field) is not on the list.
     */
    public static final List<Integer> codeList = Arrays.asList(
            1000,
            1001,
            1002,
            1007,
            1132,
            1999,
            3100,
            2,
            3,
            4,
            5,
            6,
            8,
            9,
            10,
            11,
            12,
            13,
            14,
            15
    );

    /**
     * Compared against the URL path alone, so a listed path qualifies on any host. The match is
     * exact, so "/user/getToken/" or a longer path does not qualify.
     */
    private static final List<String> monitorUrlPathList = Arrays.asList(
            "/user/getToken",
            "/pay/getOrderID"
    );

    public static String mapUrlToScenario(String url) {
        String normalizedUrl = normalizeUrl(url);
        return initList.contains(normalizedUrl) ? SceneLevel.INIT.getValue() :
                channelLoginList.contains(normalizedUrl) ? SceneLevel.CHANNELLOGIN.getValue() :
                        rhLoginList.contains(normalizedUrl) ? SceneLevel.RHLOGIN.getValue() :
                                payList.contains(normalizedUrl) ? SceneLevel.PAY.getValue() :
                                        uploadList.contains(normalizedUrl) ? SceneLevel.UPLOAD.getValue() :
                                                configurationList.contains(normalizedUrl) ? SceneLevel.CONFIGURATION.getValue() : "未知";
    }

    public static boolean excludeUpload(String url) {
        String normalizedUrl = normalizeUrl(url);
        return excludeList.contains(normalizedUrl);
    }

    /**
     * True only for a normal-level response to an exclude-200 URL, so successful responses from
     * that endpoint are skipped while its errors are still reported; a null logLevel gives false.
     */
    public static boolean exclude200Upload(LogLevel logLevel, String url) {
        String normalizedUrl = normalizeUrl(url);
        return logLevel != null && exclude200List.contains(normalizedUrl) &&
                logLevel.getValue().equals(LogLevel.HTTP_RESPONESE_NORMAL.getValue());
    }

    public static boolean isContainCode(int code) {
        return codeList.contains(code);
    }

    public static String normalizeUrl(String url) {
        return url == null ? "" : url.replaceAll("^(http|https)://", "").replaceAll("/+$", "");
    }

    /**
     * Substring test anywhere in the URL, so ".gif" inside the query or in a longer extension also
     * counts; null or empty gives false.
     */
    public static boolean isNormalAndGif(String url) {
        return !TextUtils.isEmpty(url) && url.contains(".gif");
    }

    // 解析失败时仍视为支持上报
    public static boolean monitorSupportedUpload(String url , String eventMsg){
        // Starting at true is what makes a parse failure count as supported, because the catch
        // leaves this value untouched.
        boolean isSupported = true;
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();

            if(monitorUrlPathList.contains(path)){
                JSONObject msgObj = new JSONObject(eventMsg);
                // optInt yields 0 when "code" is missing or not numeric, and 0 is not in codeList,
                // so the state field is consulted next.
                final int code = msgObj.optInt("code");
                if (codeList.contains(code)) {
                    isSupported = true;
                } else {
                    // Example: {"code":200,"state":3} misses on code, but state 3 is listed, so
                    // the result is true. {"code":200} gives state 0 by default, so the result is
                    // false.
                    final int state = msgObj.optInt("state");
                    isSupported = codeList.contains(state);
                }
            } else {
                // Paths that are not monitored always give false here, whatever eventMsg contains.
                isSupported = false;
            }
        } catch (Exception e ){
            Log.d(SyMonitorCollectionManager.TAG , "monitorSupportedUpload......");
        }

        return isSupported;
    }
}
