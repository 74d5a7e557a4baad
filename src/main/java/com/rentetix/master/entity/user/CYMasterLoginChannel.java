/*
 * Gathers login credentials and device details into the request parameter map for a login call.
 * The constructor captures the channel code, the SDK version and the credential map, which it
 * serialises once to a JSON string. It also resolves the game id, a device identifier, and the
 * network, OS and model values. build() then reads those fields together with fresh device lookups
 * and returns a new HashMap on each call.
 */
package com.rentetix.master.entity.user;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.rentetix.master.utils.Base64;
import com.rentetix.master.utils.ConfigUtil;
import com.rentetix.master.utils.DevicesUtil;
import com.rentetix.master.utils.JSUniqueIDUtil;
import com.rentetix.master.utils.LogUtil;
import com.rentetix.master.utils.OaidUtil;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class CYMasterLoginChannel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String referer_param;
    private String ad_param;
    private String uuid;
    private String session;
    private String referer;
    private String data;
    private String sdk_version;
    private final String platform = "3";
    private String network;
    private String model;
    private String os;
    private String imei;
    private String gameId;
    private Context mContext;

    public CYMasterLoginChannel(Context context, String cp
            , Map<String, String> data, String sdk_version) {
        mContext = context;
        this.referer = cp;
        this.sdk_version = sdk_version;
        // The map must be non-null. The JSON text is fixed here, so later changes to the caller's
        // map are not seen by build().
        this.data = getJsonToken(data);

        this.gameId = ConfigUtil.getAppgameAppId(context);
        // Falls back to the unique id both when the IMEI lookup returns empty and when it throws,
        // so imei ends up holding one of the two values.
        try {
            this.imei = DevicesUtil.getIMEI(context);
            if (TextUtils.isEmpty(imei)) {
                this.imei = JSUniqueIDUtil.getUniqueId(context);
            }
        } catch (Exception e) {
            this.imei = JSUniqueIDUtil.getUniqueId(context);
        }
        this.os = DevicesUtil.getSysVersion();
        this.network = DevicesUtil.buildNetworkState(context);
        this.model = DevicesUtil.getPhoneModel();
        LogUtil.e("cp:" + this.referer);
        LogUtil.e("gameId:" + this.gameId);
    }

    public Map<String, Object> build() {
        String device_brand = android.os.Build.MODEL;// 手机型号
        // The local names are crossed: device_brand holds Build.MODEL and is sent as device_model,
        // while device_model holds "Android " plus the release string and is sent as device_os.
        String device_model = "Android " + android.os.Build.VERSION.RELEASE;// 手机版本

        Map<String, Object> parms = new HashMap<String, Object>();
        // The credential JSON, e.g. {"token":"a+b"} for a value of "a b", is sent Base64-encoded
        // from its bytes in the platform default charset.
        parms.put("params", Base64.encode(data.getBytes()));
        parms.put("device_imei", imei);
        parms.put("channel_code", referer);
        parms.put("session", "1");
        parms.put("referer_param", "");
        // A new value is generated on every build() call, so two maps built from one instance
        // differ here.
        parms.put("uuid", UUID.randomUUID().toString());//随机生成
        parms.put("ad_param", "");
        parms.put("device_oaid", OaidUtil.getOaid());
        parms.put("device_os", device_model);
        parms.put("device_network", network);
        parms.put("device_brand", DevicesUtil.getBrand());
        parms.put("device_model", device_brand);
        parms.put("device_resolution", DevicesUtil.getDisplay(mContext));
        parms.put("sdk_version", sdk_version);
        parms.put("platform", platform);
        // device_uuid repeats the same value as device_imei.
        parms.put("device_uuid", imei);
        parms.put("package_name", mContext.getPackageName());
        parms.put("androidid", DevicesUtil.getAndroidId(mContext));
        // Passes the OAID to a(), or the fixed string "29" when the OAID is empty.
        parms.put("device_id", DevicesUtil.getInstance().a(TextUtils.isEmpty(OaidUtil.getOaid()) ? "29" : OaidUtil.getOaid()));
        // Here referer is the configured channel id, while channel_code above is the cp value
        // given to the constructor.
        parms.put("referer", ConfigUtil.getChannelId(mContext));
        parms.put("game_id", gameId);
        // Applies only for this one channel code. A stored value of 1 sends "true", any other
        // non-negative value sends "false", and a negative value leaves is_ad out of the map.
        if ("bilibili".equals(referer)) {
            // b站渠道额外上报 is_ad 字段
            int biliinfo = ConfigUtil.loadBiliInfo(mContext);
            if (biliinfo >= 0) {
                parms.put("is_ad", String.valueOf(biliinfo == 1));
            }
        }
        return parms;
    }

    private String getJsonToken(Map<String, String> tokeninfo_token) {
        JSONObject jsonObject = new JSONObject();
        // Each value is URL-encoded as UTF-8. A value whose encoding throws, such as null, is
        // skipped and gets no entry. An empty map gives "{}".
        for (String key : tokeninfo_token.keySet()) {

            try {
                jsonObject.put(key,
                        URLEncoder.encode(tokeninfo_token.get(key), "utf-8"));
            } catch (Exception e) {

            }

        }
        return jsonObject.toString();
    }

}
