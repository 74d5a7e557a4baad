/*
 * Builds and sends the account registration request, and separately masks listed substrings in a
 * user name. register gathers device, channel and game identifiers and stops unless
 * CommonUtil.checkFormat accepts the username and password. It then packs every field into one
 * map, serialises it with HttpUtil.prepareParam and encrypts the result with RsaTool. The
 * encrypted string and a timestamp are posted to Constant.REGISTER through
 * CS93GameSDKMasterAsyTask, which reports back through the supplied callback. checkUserName is not
 * called by register, so callers sanitise names on their own.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.report.center.TrackingUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RegisterRequest {
	/**
	 * 检测用户名是否合法然后转化合法用户名（返回合法的用户名）
	 * @param name 用户名
	 * @return 屏蔽敏感词后的用户名
	 */
	public static String checkUserName(String name){
		// Each String.replace is literal and case-sensitive, and it runs on the output of the step
		// before it, so order matters: a later pattern only matches text that earlier steps left
		// untouched. Masks are fixed strings, not sized to the match. For example, "sexy" becomes
		// "***y" at the first "sex" step, and a short pattern such as "ri" also hits inside
		// ordinary words, so "Marie" becomes "Ma**e". A null name throws NullPointerException
		// here.
		String new_name = name.replace("fuck","****")
				.replace("AIDS","****")
				.replace("aids","****")
				.replace("Aids","****")
				.replace("DICK","****")
				.replace("dick","****")
				.replace("Dick","****")
				.replace("penis","****")
				.replace("sex","***")
				.replace("SM","**")
				.replace("urban","*****")
				.replace("cao","***")
				.replace("TMD","***")
				.replace("urban-rivals","****")
				.replace("rivals","****")
				.replace("UR","**")
				.replace("ur","**")
				.replace("bt","**")
				.replace("butthead","****")
				.replace("butthole","****")
				.replace("cctv","****")
				.replace("CCTV","****")
				.replace("@sshole","****")
				.replace("a$$hole","****")
				.replace("a$shole","****")
				.replace("Admin","****")
				.replace("as$hole","****")
				.replace("ASS","**")
				.replace("asshole","****")
				.replace("bastard","****")
				.replace("bbscity","****")
				.replace("beijingspring","****")
				.replace("bignews","****")
				.replace("bitch","****")
				.replace("Bitch","****")
				.replace("bjzc","****")
				.replace("boxun","****")
				.replace("chengmingmag","****")
				.replace("chinesenewsweek","****")
				.replace("cunt","****")
				.replace("dajiyuan","****")
				.replace("damm","****")
				.replace("damn","****")
				.replace("dick","****")
				.replace("Dick","****")
				.replace("DICK","****")
				.replace("epochtimes","****")
				.replace("F.L.G","***")
				.replace("falun","****")
				.replace("fawanghuihui","****")
				.replace("fgmtv","****")
				.replace("flg","***")
				.replace("FLG","***")
				.replace("fofg","****")
				.replace("fosaon","****")
				.replace("fu(","***")
				.replace("fuc","***")
				.replace("Fuck","****")
				.replace("FUCK","****")
				.replace("FUCKYOU","****")
				.replace("fuckyou","****")
				.replace("fuk","***")
				.replace(",fv(","**")
				.replace("fvc","***")
				.replace("gamemaster","****")
				.replace("GAMEMASTER","****")
				.replace("gameMASTER","****")
				.replace("GAMEmaster","****")
				.replace("ＧＡＭＥ　ｍａｓｔｅｒ","****")
				.replace("ｇａｍｅ　ＭＡＳＴＥＲ","****")
				.replace("ＧＡＭＥ　ＭＡＳＴＥＲ","****")
				.replace("ｇａｍｅ　ｍａｓｔｅｒ","****")
				.replace("GameMaste","****")
				.replace("GameMaster","****")
				.replace("GAMEMASTER","****")
				.replace("gc365","****")
				.replace("globalrescue","****")
				.replace("Gm","**")
				.replace("gM","**")
				.replace("gm","**")
				.replace("minghui","****")
				.replace("mingpaonews","****")
				.replace("minhui","****")
				.replace("NMD","**")
				.replace("NND","***")
				.replace("nnd","***")
				.replace("on9","***")
				.replace("ON9","***")
				.replace("orgasmus","****")
				.replace("T.M.D","****")
				.replace("JB","**")
				.replace("jb","**")
				.replace("peacehall","****")
				.replace("penis","****")
				.replace("phuc","****")
				.replace("piss","****")
				.replace("PUSSY","****")
				.replace("pussy","****")
				.replace("renminbao","****")
				.replace("ri","**")
				.replace("SB","**")
				.replace("sb","**")
				.replace("screw","****")
				.replace("secretchina","****")
				.replace("sega","****")
				.replace("sex","****")
				.replace("sf","****")
				.replace("sh!t","****")
				.replace("shengda","****")
				.replace("SHIT","****")
				.replace("shit","****")
				.replace("shyt","****")
				.replace("SM","**")
				.replace("snatch","****")
				.replace("soundofhope","****")
				.replace("SUCK","****")
				.replace("suck","****")
				.replace("Suck","****")
				.replace("TMD","****")
				.replace("tmd","***")
				.replace("TNND","****")
				.replace("tnnd","****")
				.replace("WG","**")
				.replace("wg","**")
				.replace("WG","**")
				.replace("Wg","**")
				.replace("wG","**")
				.replace("wg","**")
				.replace("xinguangming","****")
				.replace("xinsheng","****")
				.replace("yuanming","****")
				.replace("zhengjian","****")
				.replace("zhengqing","****")
				.replace("zhengwunet","****")
				.replace("zhongguohun","****")
				.replace("j8","**")
				.replace("NPC","***");
		// An empty name comes back empty. The output length can differ from the input: "penis"
		// shrinks to four stars, while "sf" grows to four stars.
		return new_name;
	}
	
	/**
	 * 注册接口
	 * @param context
	 * @param username 用户名
	 * @param password 密码
	 */
	public static void register(final Context context, String username, String password, final boolean isAutoReg, final int captcha_type, final String captcha_data, final CSMasterHttpCallBack callBack){
		// When DeviceManager yields null or an empty string, the identifier falls back to
		// UniqueIDUtil's value.
		String device_imei = DeviceManager.getInstance().getImei(context);
		if(TextUtils.isEmpty(device_imei)){
			device_imei = UniqueIDUtil.getUniqueId(context);
		}

		// These lookups run before the format check, so they also happen when the request is then
		// abandoned.
		String device_model = Build.MODEL;
		String device_os = "Android "+ Build.VERSION.RELEASE;
		String device_network = NetWorkUtil.getNetworkType(context);
		String referer_param = StatisticsManager.getReferer(context);
		String ad_param = StatisticsManager.getAdParam(context);

		// Sent as sdk_version; it is a fixed literal, not read from the build.
		String version = "112";

		// When checkFormat returns false, nothing is sent and callBack is not invoked from this
		// method.
		if(CommonUtil.checkFormat(context, username, password)){
			final Map<String, Object> paramMap = new HashMap<String, Object>();	
			paramMap.put("username", username);
			try {
				// The password is URL-encoded before prepareParam serialises the map; for example,
				// "a b&c" becomes "a+b%26c".
				paramMap.put("password", URLEncoder.encode(password, "UTF-8"));
			}
			catch (UnsupportedEncodingException e) {
				// Every Java platform must support UTF-8, so this branch is not reached in
				// practice. The rethrow keeps a request from going out without a password.
				throw new RuntimeException(e);
			}
			paramMap.put("reg_type", "2");
			paramMap.put("device_imei", device_imei);
			paramMap.put("device_oaid", DeviceManager.getInstance().getOaid());
			paramMap.put("platform", "3");
	        paramMap.put("device_os", device_os);
			paramMap.put("device_brand", DevicesUtil.getBrand());
			paramMap.put("device_model", device_model);
			paramMap.put("device_network", device_network);
			paramMap.put("referer_param", referer_param);
			paramMap.put("ad_param", ad_param);
            paramMap.put("sdk_version", version);
            paramMap.put("captcha_type", captcha_type);
            paramMap.put("androidid", TrackingUtil.getInstance().getAndroidId(context));
            paramMap.put("package_name", DevicesUtil.getPackgeName(context));
            // device_id comes from TrackingUtil keyed by the OAID. The literal "29" is passed
            // instead when the OAID is null or empty.
            paramMap.put("device_id", TrackingUtil.getInstance().getDeviceId(TextUtils.isEmpty(DeviceManager.getInstance().getOaid()) ? "29" : DeviceManager.getInstance().getOaid()));
            // captcha_data is added only when it is non-null and is URL-encoded like the password.
            // If encoding fails, the key is left out and the request still proceeds, unlike a
            // password failure, which aborts.
            if (captcha_data != null) {
                try {
                    paramMap.put("captcha_data", URLEncoder.encode(captcha_data, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
			// reg_client_mode is stored as Integer 1 for automatic registration and 0 otherwise.
			// Together with captcha_type, this means prepareParam receives a mix of String and
			// Integer values.
			if(isAutoReg){
				paramMap.put("reg_client_mode", 1);
			}else{
				paramMap.put("reg_client_mode", 0);
			}
			// referer and game_id are added only once CSGameSDK.mGameParams is set, with null
			// getters turned into empty strings. A call made before the game parameters exist
			// leaves both keys out.
			if(CSGameSDK.mGameParams != null){
				paramMap.put("referer", CSGameSDK.mGameParams.getReferer() == null ? "" : CSGameSDK.mGameParams.getReferer());
				paramMap.put("game_id", CSGameSDK.mGameParams.getGameId() == null ? "" : CSGameSDK.mGameParams.getGameId());
			}
			// 日志中不输出密码
			Map<String, Object> logMap = new HashMap<String, Object>(paramMap);
			// The masking is applied to the copy, so paramMap still carries the encoded password
			// for the request below.
			logMap.put("password", "***");
			LogUtil.e("register params:"+logMap);

			// The whole parameter string is encrypted as one value under "data". Only the
			// timestamp, taken at send time in milliseconds as a decimal string, travels beside it
			// in plain form.
			String paramsBefore = HttpUtil.prepareParam(paramMap);
			Map param = new HashMap<String, Object>();
			param.put("data", RsaTool.encrypt(paramsBefore));
			param.put("timestamp", System.currentTimeMillis() + "");
            //注册
            CS93GameSDKMasterAsyTask.newInstance().doPost(context,
					Constant.REGISTER, param, "正在注册...", callBack);
		}
	}

}
