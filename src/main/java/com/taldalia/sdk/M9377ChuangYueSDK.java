/*
 * Connects the game-side TaldaLiaSDK layer to CYMasterSDK. initM9377 creates the shared master SDK
 * handle and role builder, forwards the activity lifecycle, listens for framework events and then
 * runs initSDK. After that, login, pay, role events, account switching and exit each turn their
 * input into master SDK calls and hand results back through TaldaLiaSDK callbacks such as
 * onLoginResult, onSwitchAccount and onResult. Three pieces of state live in this singleton and
 * are shared across calls: the role builder filled by extEventFunc, the user name saved at login
 * and reused in payment and role data, and the isInit flag. initM9377 must run before login, pay,
 * exit or switchLgoin, because those methods use masterSDK without a null check.
 */
package com.taldalia.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.rentetix.master.api.CYScreenCapturer;
import com.rentetix.master.callback.CYMasterCallBack;
import com.rentetix.master.callback.CYMasterQuitCallBack;
import com.rentetix.master.contacts.CYMasterGameAction;
import com.rentetix.master.entity.CYMasterErrorInfo;
import com.rentetix.master.entity.pay.CYMasterCpPayInfo;
import com.rentetix.master.entity.user.CYMasterCpUserInfo;
import com.rentetix.master.entity.user.CYMasterGotUserInfo;
import com.rentetix.master.entity.user.CYMasterPlatformSubUserInfo;
import com.lib.cymaster.sdk.CYMasterSDK;
import com.taldalia.sdk.extension.plugin.activity.PrivacyActivity;
import com.taldalia.sdk.log.TaldaLiaLog;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Adapter between the game-facing TaldaLiaSDK calls and CYMasterSDK. Holds one role builder that
 * every role report and logout report reuses.
 */
public class M9377ChuangYueSDK {

	public static String TAG = "TaldaLiaSDK M9377ChuangYueSDK";
	/**
	 * Created lazily by getInstance on the first call; every later call returns the same object.
	 */
	private static M9377ChuangYueSDK instance = null;
	private CYMasterSDK masterSDK;
	/**
	 * Set just before each submitUserInfo call and read only by that call, so its value between
	 * calls means nothing.
	 */
	private CYMasterGameAction action = null;
	/**
	 * Filled in by extEventFunc and built again for each report, so a later logout report carries
	 * whatever role values the most recent role event set.
	 */
	private CYMasterPlatformSubUserInfo.Builder info;
	private static String sdkUid;
	/**
	 * Becomes true only at the end of initSDK; the event listener checks it before reporting init
	 * success to the game.
	 */
	private boolean isInit = false;
	/**
	 * Set on login or floating-ball switch with "" appended, so a null name becomes the text
	 * "null"; pay and extEventFunc copy it into the user data they send.
	 */
	private String userName;
	private boolean tipFlag = false;

	private M9377ChuangYueSDK() {}
	   
	public static M9377ChuangYueSDK getInstance() {
		if (instance == null) {
			instance = new M9377ChuangYueSDK();
		}
		return instance;
	}

	 /**
	  * Creates the builder and fetches the master SDK only when they are missing, so calling it
	  * again from m9377OnResume keeps the existing builder and its role values.
	  */
	 private void parseSDKParams(){
         Log.d(TAG, "parseSDKParams");

         if(info == null){
             info = new CYMasterPlatformSubUserInfo.Builder(); 
         }

         if (masterSDK == null ){
             masterSDK = CYMasterSDK.getInstance();
         }
     }

	/**
	 * parseSDKParams runs first so that masterSDK is set before initSDK uses it; the lifecycle
	 * adapter and the event listener are registered before initSDK is called.
	 */
	public void initM9377(SDKParams params) {
		parseSDKParams();
		// Each forwarding method checks masterSDK for null and passes the game activity returned
		// by TaldaLiaSDK.getContext().
		TaldaLiaSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onCreate(Bundle arg0) {
				TaldaLiaLog.d("onCreate...Bundle arg0");
				if(masterSDK != null) {
					masterSDK.onCreate(TaldaLiaSDK.getInstance().getContext());
				}
			}
			
			@Override
			public void onCreate() {
				TaldaLiaLog.d("onCreate...");
				if(masterSDK != null) {
				masterSDK.onCreate(TaldaLiaSDK.getInstance().getContext());
				}
			}
			
			@Override
			 public void onRestart() {
				TaldaLiaLog.d("onRestart...");
				if(masterSDK != null) {
				masterSDK.onRestart(TaldaLiaSDK.getInstance().getContext());
				}
			}
			
			@Override
			public void onStart() {
				TaldaLiaLog.d("onStart...");
				if(masterSDK != null) {
				masterSDK.onStart(TaldaLiaSDK.getInstance().getContext());
				}
				// After forwarding onStart, focus gain is pushed to the activity directly, as
				// onResume also does; this adapter's own onWindowFocusChanged is empty.
				TaldaLiaSDK.getInstance().getContext().onWindowFocusChanged(true);
			}
			
			
			@Override
			public void onResume() {
				TaldaLiaLog.d("onResume...");
				if(masterSDK != null) {
				masterSDK.onResume(TaldaLiaSDK.getInstance().getContext());
				}
				TaldaLiaSDK.getInstance().getContext().onWindowFocusChanged(true);
			}
			
			@Override
			public void onPause() {
				TaldaLiaLog.d("onPause...");
				if(masterSDK != null) {
				masterSDK.onPause(TaldaLiaSDK.getInstance().getContext());
				}
			}
			
			@Override
			public void onStop() {
				TaldaLiaLog.d("onStop...");
				if(masterSDK != null) {
				masterSDK.onStop(TaldaLiaSDK.getInstance().getContext());
				}
			}
			
			@Override
			public void onRequestPermissionsResult(int code, String[] permissions, int[] bo) {
				TaldaLiaLog.d("Coolpad.onRequestPermissionsResult code="+code);
				 if (masterSDK != null)
				masterSDK.onRequestPermissionsResult(TaldaLiaSDK.getInstance().getContext(), code, permissions, bo);
			}
			@Override
			public void onNewIntent(Intent newIntent) {
				 if (masterSDK != null)
				masterSDK.onNewIntent(TaldaLiaSDK.getInstance().getContext(), newIntent);
			}
			
            @Override
            public void onDestroy() {
            	TaldaLiaLog.d("Coolpad.onMainActivityDestory()...");
				 if(masterSDK != null){
					 masterSDK.onDestroy(TaldaLiaSDK.getInstance().getContext());
				 }
            }
            
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            	TaldaLiaLog.d("onConfigurationChanged");
                if(masterSDK != null) {
				masterSDK.onConfigurationChanged(TaldaLiaSDK.getInstance().getContext(), newConfig);
                }
            }
            
            // Back presses are not forwarded to the master SDK.
            @Override
            public void onBackPressed() {}
            
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            	TaldaLiaLog.d("onActivityResult, requestCode="+requestCode+", resultCode="+resultCode);
            	 if (masterSDK != null)
				masterSDK.onActivityResult(TaldaLiaSDK.getInstance().getContext(), requestCode, resultCode, data);
			}
            
			@Override
			public void onWindowFocusChanged(boolean arg0) {}
			
			// Only logged; nothing is written into the bundle.
			@Override
			public void onSaveInstanceState(Bundle outState) {
				TaldaLiaLog.d("onSaveInstanceState...");
			}
			
		});		
		
				// Codes 991001 and 991004 are only logged. Code 991005 reports init success
				// through onResult(1, ...), but only once initSDK has finished and set isInit;
				// otherwise the event passes with no callback. Any exception is caught and logged
				// so it does not leave onEvent.
				EventHandler.getInstance().addListener(new IEventListener() {
					@Override
					public void onEvent(Context context, int code, boolean success, String strParams, Object objParams) {
						try{
						switch(code) {
							case 991001:
								TaldaLiaLog.d("融合登录成功......");
								break;
							case 991004:
								try {
								TaldaLiaLog.d("同意协议......");
								} catch(Exception e) {
									e.printStackTrace();
								}
								break;
							case 991005:
								// The call log is written for 991005 whether or not isInit is set.
								EventHandler.getInstance().makeCallLog("TaldaLiaUser.postInit");
								if(isInit) {
								TaldaLiaLog.d("回调初始化成功...");
								TaldaLiaSDK.getInstance().onResult(1, "init success");
								}
							break;
						}
						}catch(Exception e)
						{
							TaldaLiaLog.e("EventHandler onEvent error: "+e.toString());
						}
					}
				});
		initSDK();
	}

	/**
	 * Relies on parseSDKParams having run, because masterSDK is used here without a null check.
	 * onCreate is called here directly, in addition to any onCreate the lifecycle adapter
	 * forwards. The steps then run in order: switch listener, screen capturer, agreement check,
	 * and only then the isInit flag.
	 */
	private void initSDK(){
		TaldaLiaLog.d("initSDK");
		TaldaLiaLog.d("masterSDK 不为空 = " + masterSDK.toString());
		TaldaLiaLog.d("ActivityName = " + TaldaLiaSDK.getInstance().getContext().getClass().getName());
		masterSDK.initGameActivity(TaldaLiaSDK.getInstance().getContext());
		masterSDK.onCreate(TaldaLiaSDK.getInstance().getContext());
		// A successful switch takes the same path as login. Token and env go to
		// TaldaLiaSDK.onLoginResult, and extension holds transfer_reward as JSON text nested in
		// the outer JSON, e.g. {"token":"t","env":"e","extension":"{\"transfer_reward\":0}"}. With
		// an empty token nothing is sent, but userName is still updated.
		masterSDK.setFloatViewSwitchAccountListener(TaldaLiaSDK.getInstance().getContext(),
				new CYMasterCallBack<CYMasterGotUserInfo>() {
				// 切换账号浮窗回调
					@Override
					public void onSuccess(CYMasterGotUserInfo cyMasterGotUserInfo) {
						TaldaLiaLog.d("切换账号 onSuccess");
						String token = cyMasterGotUserInfo.getToken();
						String env = cyMasterGotUserInfo.getEnv();
						userName = cyMasterGotUserInfo.getUserName() + "";
						if (!TextUtils.isEmpty(token)){
						    JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("token", token);
                                jsonObject.put("env", env);
								JSONObject extData = new JSONObject();
								int transfer_reward = cyMasterGotUserInfo.getTransfer_reward();
								extData.put("transfer_reward", transfer_reward);
								jsonObject.put("extension", extData.toString());
								TaldaLiaSDK.getInstance().onLoginResult(jsonObject.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                TaldaLiaLog.d("向服务端传失败");
                            }
                        }
					}

					@Override
					public void onFailed(CYMasterErrorInfo cyMasterErrorInfo) {
						TaldaLiaLog.d("悬浮球切换账号 onFailed");
						// Only error code -1000103 is handled, and it becomes a
						// TaldaLiaSDK.onSwitchAccount call; every other code is only logged.
						switch (cyMasterErrorInfo.getErrorCode()) {
							case -1000103:
								TaldaLiaLog.d("SDK悬浮球切换");
								TaldaLiaSDK.getInstance().onSwitchAccount();
								break;
						}
					}
				}
		);

        // The capturer always returns null, so the master SDK receives no image from it.
        masterSDK.setScreenCapturer(new CYScreenCapturer(){
            @Override
            public Bitmap caputureImage() {
                return null;
            }
        });

		TaldaLiaLog.d("init Success");
		PrivacyActivity.checkAndShowAgreement();
		// Set only after the agreement check returns, so a 991005 event handled before this line
		// reports nothing.
		isInit = true;
	}


	/**
	 * The game gets a result only on success with a non-empty token, through onLoginResult; a
	 * failure is logged and nothing is sent to TaldaLiaSDK.
	 */
	public void login() {
		TaldaLiaLog.d("login...");
		//执行登录操作
		masterSDK.login(TaldaLiaSDK.getInstance().getContext(), new CYMasterCallBack<CYMasterGotUserInfo>() {
			@Override
			public void onSuccess(CYMasterGotUserInfo cyMasterGotUserInfo) {
				TaldaLiaLog.d("登录账号...");
				// 登录成功，获取相关信息

				String token = cyMasterGotUserInfo.getToken();
				String env = cyMasterGotUserInfo.getEnv();
				userName = cyMasterGotUserInfo.getUserName() + "";
				// Same rule as the floating-ball switch: an empty token sends nothing to
				// TaldaLiaSDK.
				if (!TextUtils.isEmpty(token)){
					TaldaLiaLog.d("调试登录，env=" + env);
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("token", token);
						jsonObject.put("env", env);
						JSONObject extData = new JSONObject();
						int transfer_reward = cyMasterGotUserInfo.getTransfer_reward();
						extData.put("transfer_reward", transfer_reward);
						// extension is put as a string rather than a nested object, so it arrives
						// as escaped JSON text inside the outer object.
						jsonObject.put("extension", extData.toString());
						TaldaLiaSDK.getInstance().onLoginResult(jsonObject.toString());
					} catch (Exception e) {
						e.printStackTrace();
						TaldaLiaLog.d("向服务端传失败");
					}
				}
			}

			@Override
			public void onFailed(CYMasterErrorInfo cyMasterErrorInfo) {
				// 登录失败，回调事件
				TaldaLiaLog.d("登录失败！code is " + cyMasterErrorInfo.getErrorCode() +", msg is " + cyMasterErrorInfo.getErrorMsg());
			}
		});
	}

	/**
	 * Sends the ROLE_LOGOUT report with the last built role data before logging out, so the report
	 * describes the outgoing account. The game hears onSwitchAccount only when logout succeeds; a
	 * failed logout produces no callback.
	 */
	public void switchLgoin() {
		if(info != null) {
			action = CYMasterGameAction.ROLE_LOGOUT;
			// 进行用户数据上报
			masterSDK.submitUserInfo(TaldaLiaSDK.getInstance().getContext(),
					action, info.build());
		}
		masterSDK.logout(TaldaLiaSDK.getInstance().getContext(),new CYMasterCallBack<String>() {
			@Override
			public void onSuccess(String arg0) {
				TaldaLiaLog.d("注销成功");
				TaldaLiaSDK.getInstance().onSwitchAccount();
			}

			@Override
			public void onFailed(CYMasterErrorInfo arg0) {
			}
		});
	}

	/**
	 * Runs the same quit flow as exit; no account logout is made here.
	 */
	public void logout() {
		TaldaLiaLog.d("logout");
		exit();
	}

	/**
	 * There are two paths. If the master SDK has its own quit dialog, confirming it reports
	 * ROLE_LOGOUT (when the builder exists), destroys the SDK, finishes the activity and ends the
	 * process. Otherwise a local dialog does the same steps without the role report. Cancel does
	 * nothing on either path.
	 */
	public void exit() {
		if(masterSDK.hadPlatformQuitUI()) {
		TaldaLiaLog.d("当前渠道存在退出接口");
		//渠道包调用退出流程
		masterSDK.quit(TaldaLiaSDK.getInstance().getContext(), new CYMasterQuitCallBack() {

			@Override
			public void quit() {
				// 渠道退出弹框后点击确定的回调
				if(info != null) {
					action = CYMasterGameAction.ROLE_LOGOUT;
					// 进行用户数据上报
					masterSDK.submitUserInfo(TaldaLiaSDK.getInstance().getContext(),
							action, info.build());
				}
				// destroySDK runs before finish and System.exit because the process ends right
				// after, leaving no later lifecycle step for cleanup.
				masterSDK.destroySDK(TaldaLiaSDK.getInstance().getContext());
				TaldaLiaSDK.getInstance().getContext().finish();
				System.exit(0);
			}

			@Override
			public void cancel() {
				// 渠道退出弹框后点击取消的回调
			}
		});
		}else {
			TaldaLiaLog.d("当前渠道不存在退出接口，自己构造退出接口");
			//渠道包无退出流程，自己拼装退出弹框
			new AlertDialog.Builder(TaldaLiaSDK.getInstance().getContext())
			.setTitle("确认退出游戏？")
			 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int which) {
					 masterSDK.destroySDK(TaldaLiaSDK.getInstance().getContext());
					 TaldaLiaSDK.getInstance().getContext().finish();
					 System.exit(0);
				 }
			 }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int which) {
				 }
			 }).show();
		}
	}

	/**
	 * Only logs; no master SDK call is made.
	 */
	public void showUserCenter() {
		TaldaLiaLog.d("SDK.showUserCenter()");
	}

	//提交扩展数据
	public void submitGameData(UserExtraData data) {

		// Types 1 to 4 are only logged and other values do nothing; role reports to the master SDK
		// go through extEventFunc instead.
		switch (data.getDataType()){
            
			case 1:
				TaldaLiaLog.d("submitGameData 选择服务器");
				break;
			case 2:
				TaldaLiaLog.d("submitGameData 创建角色");
				break;
			case 3:
				TaldaLiaLog.d("submitGameData 角色登录");
				break;
			case 4:
				TaldaLiaLog.d("submitGameData 角色升级");
				break;

		}
	}

	/**
	 * Builds the master SDK order from PayParams: the amount comes from the price, the ratio is
	 * fixed at 10, the developer URL comes from the extension field, and extData is merged into
	 * the extra data JSON.
	 */
	public void pay(PayParams data) {
		Log.d(TAG, "pay......Extension = " + data.getExtension());
		Log.d(TAG, "data："+data);
		CYMasterCpPayInfo payInfo = new CYMasterCpPayInfo();

		CYMasterCpUserInfo.Builder userBuild = new CYMasterCpUserInfo.Builder();
		// The price is divided by 100 before being turned into text, matching the yuan amount the
		// following log and the setAmount comment describe.
		String price = (data.getPrice() / 100) +"";
		// Appending "" turns a null extData into the text "null". That is not a JSON object, so
		// parsing below throws and the catch path runs; since it is not "rewardedAd", is_ad stays
		// 0.
		String extData = data.getExtData() + "";
		TaldaLiaLog.d("extData=" + extData);
		userBuild.setRoleName(data.getRoleName()).setRoleId(data.getRoleId())
				.setUserName(userName).setGameLevel(String.valueOf(data.getRoleLevel()))
				.setVipLevel(String.valueOf(data.getVip())).setZoneId(data.getServerId())
				.setZoneName(data.getServerName()).setBalance("");
		TaldaLiaLog.d("支付金额：" + price + "元");
		payInfo.setCpUserInfo(userBuild.build());
		payInfo.setDeveloperUrl(data.getExtension());
		payInfo.setAmount(price);	// 人民币
		payInfo.setRatio(10);
		payInfo.setProductName(data.getProductName());
		payInfo.setProductId(data.getProductId());
		payInfo.setAppName(getAppName());
		payInfo.setZoneId(data.getServerId());
		payInfo.setZoneName(data.getServerName());
		JSONObject extraJB = new JSONObject();
		int is_ad = 0;
		try {
			Log.d(TAG, "extData："+extData);
			JSONObject extDataObj =new JSONObject(extData);
			// An ad reward is detected in one of two ways: a JSON extData whose rewardedAd field
			// equals "rewardedAd", or, in the catch block, a non-JSON extData that is exactly
			// "rewardedAd". Either way is_ad becomes 1 and the terminal id becomes "ad".
			if(extDataObj.optString("rewardedAd","").equals("rewardedAd")) {
			    is_ad = 1; //是广告奖励
				payInfo.setTerminalId("ad");
			}
			// Every extData key is copied first. order_id, callback_way and is_ad are put
			// afterwards and replace any keys with the same name, e.g. extData
			// {"order_id":"x","a":1} with order 42 yields a=1 and order_id "42".
			Iterator<String> keys = extDataObj.keys();
			String key;
			while (keys.hasNext()) {
				key = keys.next();
				Log.d(TAG, "params, key=" + key + ", value=" + extDataObj.opt(key));
				extraJB.put(key, extDataObj.opt(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "error："+e.toString());
			if (extData.equals("rewardedAd")){
                Log.d(TAG, "is rewardedAd");
                is_ad = 1; //是广告奖励
				payInfo.setTerminalId("ad");
            }
		}
		try {
			TaldaLiaLog.d("当前订单：order_id = " + data.getOrderID());
			extraJB.put("order_id", data.getOrderID() + "");
			extraJB.put("callback_way","rh");
			extraJB.put("is_ad", is_ad);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, "extraJB: " + extraJB.toString());
		payInfo.setExtraData(extraJB.toString());

		// Removes every digit from the product name, e.g. "60 Gems" becomes " Gems"; the quantity
		// goes separately through setCount.
		String s = "" + data.getProductName().replaceAll("[0-9]", "");
		payInfo.setProductNameNoCount(s);	// 无数量的商品名称
		payInfo.setCount(data.getBuyNum());   // 商品数量

		//支付回调
		masterSDK.doPayBySDK(TaldaLiaSDK.getInstance().getContext(), payInfo, new CYMasterCallBack<Bundle>() {
			@Override
			public void onSuccess(Bundle bundle) {
				TaldaLiaLog.d("支付成功");
			}

			@Override
			public void onFailed(CYMasterErrorInfo masterErrorInfo) {
				// 失败此处处理
				TaldaLiaLog.d("支付失败, code is " + masterErrorInfo.getErrorCode()
						+ ", msg is " + masterErrorInfo.getErrorMsg());
				// The failure message is shown to the player as a Toast; neither outcome sends a
				// result back to TaldaLiaSDK.
				Toast.makeText(TaldaLiaSDK.getInstance().getContext(),
						masterErrorInfo.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		});
	
	
	}

	//实名认证
	public void realName(){
		// Only logs; no real-name call is made.
		TaldaLiaLog.d("M9377ChuangYueSDK.realName()... not support!");
	}

	//查询年龄
	public void queryAge(int arg0){
		// The argument is only logged.
		TaldaLiaLog.d("M9377ChuangYueSDK.sdkQueryAge()..."+ arg0 + ",Uid is not uesd here...");
	}
	
	// 角色事件（创建角色,角色升级等）
	@SuppressLint("LongLogTag")
	public void extEventFunc(String data){
		TaldaLiaLog.d("extEventFunc data: " + data);
		// The tracker gets the raw string before parsing, so it also receives data that fails to
		// parse below.
		M9377ChuangYueTrack.getInstance().track(data);
		String eventType = "";
		String serverID = "";
		String serverName = "";
		String roleID = "";
		String roleName = "";
		String roleCTime = "";
		String roleLevel = "";
		String roleGender = "";
		String vip = "";
		String power = "";


		try {
			// Keys are read in order and getInt("cumulativeDuration") comes last, so if that key
			// is missing it throws after all the earlier values are already set.
			JSONObject json = new JSONObject(data);
	        eventType = json.optString("eventType");
	        serverID = json.optString("serverID");
	        serverName = json.optString("serverName");
	        roleID = json.optString("roleID");
	        roleName = json.optString("roleName");
			// roleCTime and power default to "0" so that a missing key still parses as a number
			// below; the other fields default to "".
			roleCTime = json.optString("roleCTime", "0");
	        roleLevel = json.optString("roleLevel");
	        roleGender = json.optString("roleGender");
             vip = json.optString("vip");
			String professionID = json.optString("professionID");
			String professionName = json.optString("professionName");
			String moneyNum = json.optString("moneyNum");
			power = json.optString("power", "0");
			String partyName = json.optString("partyName");
			String dailyActive = json.optString("dailyActive");
			String innerVersion = json.optString("innerVersion");
			int cumulativeDuration = json.getInt("cumulativeDuration");
		} catch (Exception e) {
			TaldaLiaLog.d("extEventFunc json error: " + e.getMessage());
		}
		// If power or roleCTime is not numeric, e.g. power is "" after data failed to parse,
		// parseInt throws in this log line before any setter runs. The builder then keeps the
		// previous event's values and the switch below still runs.
		try {
			TaldaLiaLog.d("当前战力：" + Integer.parseInt(power)+", 创角时间："+Long.parseLong(roleCTime));
			// Profession, guild and recharge fields always get fixed values ("无", 0, "0"). The
			// creation time is divided by 1000, e.g. 12345000 becomes 12345, and the cp timestamp
			// is the current time in seconds.
			info.setPower(Integer.parseInt(power)) //设置角色战力
			.setProfessionId(0) //设置角色职业Id
			.setProfession("无") //设置角色职业名称
			.setGuildName("无") //设置角色所属公会名称
			.setGuildId(0)//设置角色所属公会ID
			.setGuildTitleId(0)//设置角色在公会的职位Id
			.setGuildTitleName("无")//设置角色在公会的职位名
			.setGender(roleGender) //表示性别
			.setUserName(userName)
			.setRoleName(roleName)
			.setRoleId(roleID)
			.setGameLevel(roleLevel)
			.setZoneId(serverID)
			.setZoneName(serverName)
			.setBalance("0")
			.setRoleCTime(Long.parseLong(roleCTime) / 1000L) // 角色创建时间
					.setVipLevel(vip)
			.setFirstRechargeAmount("0")// 角色首次充值金额
			.setTotalRechargeAmount("0").setCpSign("").setCpTimestamp(getCurTimeStamp());
		} catch (Exception e) {
			// This inner try guards only the logging; return is reached only if logging itself
			// throws, and otherwise the event switch still runs.
			try {
				TaldaLiaLog.d("info error："+e.getMessage());
				e.printStackTrace();
			}catch(Exception e2){
				TaldaLiaLog.d("extEventFunc Exception: "+  e2.getMessage());
				return;
			}
		}

		try {
			// An empty eventType left by failed parsing falls to default. Only roleCreate,
			// roleLogin and roleUp submit the shared builder, and roleLogin submits it twice,
			// ENTER_SERVER then LOGIN, with the same role data. appReward calls the master SDK;
			// the other cases only log.
			switch (eventType) {
			case "selectServer":// 选服
				TaldaLiaLog.d("数据上报-选服 selectServer");
				break;
			case "roleCreate":// 创建
				TaldaLiaLog.d("数据上报-创角 roleCreate");
				// 数据上报
				 action = CYMasterGameAction.CREATE_ROLE;
				// 进行用户数据上报
						masterSDK.submitUserInfo(TaldaLiaSDK.getInstance().getContext(), action, info.build());
				break;
			case "roleLogin":// 登录
				// 数据上报

				TaldaLiaLog.d("数据上报-角色登录 roleLogin");
				TaldaLiaLog.d("数据上报—进入区服上报");
				action = CYMasterGameAction.ENTER_SERVER;
				// 进行用户数据上报
				masterSDK.submitUserInfo(TaldaLiaSDK.getInstance().getContext(), action, info.build());
				TaldaLiaLog.d("数据上报—角色登录上报");
				action = CYMasterGameAction.LOGIN;
				// 进行用户数据上报
				masterSDK.submitUserInfo(TaldaLiaSDK.getInstance().getContext(), action, info.build());

				break;
			case "roleUp":// 角色升级
				TaldaLiaLog.d("数据上报-角色升级 roleUp");
				action = CYMasterGameAction.LEVEL_UP;
				// 进行用户数据上报
				masterSDK.submitUserInfo(TaldaLiaSDK.getInstance().getContext(), action, info.build());
				break;
			case "hotFixBegin": // 开始热更
				TaldaLiaLog.d("数据上报-游戏资源下载开始 hotFixBegin");
				break;
			case "hotFixEnd": // 热更成功
				TaldaLiaLog.d("数据上报-游戏资源加载结束 hotFixEnd");
				break;
			case "appReward": // 广告上报
				Log.i("TaldaLiaSDK--", "appReward");
				masterSDK.appReward(TaldaLiaSDK.getInstance().getContext());
				break;
			case "showAdvice": // 健康提示
			{
				Log.i("taldalia:escalation:showadvice:success", "显示健康忠告成功！");
				break;
			}
			default:
				TaldaLiaLog.d("Unsupported eventType: " + eventType);
				break;
			}
		} catch (Exception e) {
			TaldaLiaLog.d("extEventFunc Exception: "+  e.getMessage());
		}

	}

	/**
	 * Reads the app label through the package manager and returns "" if the lookup throws; pay
	 * passes that value on as the app name.
	 */
	public String getAppName() {
		String appName = "";
		try {
			PackageManager packageManager;
			ApplicationInfo applicationInfo;
			packageManager = TaldaLiaSDK.getInstance().getApplication().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(TaldaLiaSDK.getInstance().getApplication().getPackageName(),
					PackageManager.GET_META_DATA);
			appName = "" + applicationInfo.loadLabel(packageManager);
			TaldaLiaLog.d("当前应用名为：" + appName);
		} catch (Exception e) {
			e.printStackTrace();
			TaldaLiaLog.d("获取应用名异常");
			appName = "";
		}
		return appName;
	}

    /**
     * Passes the caller's activity rather than TaldaLiaSDK's context, and uses masterSDK without a
     * null check.
     */
    public void openReview(Activity activity){
        TaldaLiaLog.d("打开tap应用评价窗口");
        masterSDK.openTapTapReview(activity);
    }

	//获取10位时间戳
    public Long getCurTimeStamp(){
    	// Integer division of milliseconds by 1000 gives whole seconds, e.g. 1234567 becomes 1234.
    	return System.currentTimeMillis()/1000L;
	}

    public void m9377OnResume()
    {
        // parseSDKParams can create masterSDK here even before initM9377 has run; onResume is then
        // forwarded, or a log line is written if masterSDK is still null.
        parseSDKParams();
        TaldaLiaLog.d("m9377 onResume...");
        if (masterSDK != null){
            masterSDK.onResume(TaldaLiaSDK.getInstance().getContext());
        }else {
            TaldaLiaLog.d("m9377 masterSDK is Null");
        }
    }
}
