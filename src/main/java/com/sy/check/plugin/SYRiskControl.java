/*
 * Public entry point of a risk-control SDK. init stores the context and id, runs a memory-script
 * check, and registers a battery receiver. It then wraps an Activity's window callback to capture
 * touches and queues device registration tasks. setDomainName persists the server base URL.
 * dataAcquisition and setRoleInfo feed game and role data into shared singletons. setRoleInfo also
 * starts or stops the periodic report timer, which unDataAcquisition cancels. All state lives in
 * singletons (RiskState, RoleState, RiskServerState, TouchCaptureState), so calls from any code
 * path share it.
 */
package com.sy.check.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Window;

import com.android.internal.BatteryReceiverHolder;
import com.android.internal.DeviceRegistrationTask;
import com.android.internal.MemHackCheckConfig;
import com.android.internal.RegisterNewDeviceTask;
import com.android.internal.RegistrationAnswerHandler;
import com.android.internal.ReportSettings;
import com.android.internal.RiskChecks;
import com.android.internal.RiskReportTask;
import com.android.internal.RiskRequestParams;
import com.android.internal.RiskServerState;
import com.android.internal.RiskState;
import com.android.internal.RiskTaskQueue;
import com.android.internal.RoleInfo;
import com.android.internal.RoleState;
import com.android.internal.TouchCaptureState;
import com.android.internal.TouchRecordingWindowCallback;
import com.sy.check.plugin.broadcast.BatteryBroadcastReceiver;
import com.sy.check.plugin.callback.SYCallback;
import com.sy.check.plugin.utils.AntiMemHack;

import java.util.HashMap;
import java.util.Timer;

/**
 * 风控sdk
 */
public class SYRiskControl {
    /**
     * Lazily created by getInstance; every caller shares this one object and its context and
     * extraId.
     */
    public static SYRiskControl instance;

    public String extraId;
    /**
     * Assigned at the top of init before any validation, so it can be non-null even when init
     * returned early.
     */
    public Context context;

    /**
     * Double-checked creation: the class lock is taken only while instance is still null, so at
     * most one object is built.
     */
    public static SYRiskControl getInstance() {
        if (instance == null) {
            synchronized (SYRiskControl.class) {
                if (instance == null) {
                    instance = new SYRiskControl();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化函数
     *
     * @param context 上下文，必传
     * @param extraId sdk编号，必传
     * @param syInit  回调函数，初始化结束时回调的函数
     */
    public void init(Context context, String extraId, SYCallback syInit) {
        this.context = context;
        this.extraId = extraId;
        TouchCaptureState touchCapture = null;

        // The memory-script check is limited to 12 findings and an 800 ms budget.
        MemHackCheckConfig memHackCheck = new MemHackCheckConfig();
        memHackCheck.maxFindings = 12;
        memHackCheck.timeBudgetMs = 800;
        memHackCheck.enabled = true;

        // Runs on every init call, before the context, extraId and ready checks, so repeated or
        // invalid init calls still repeat it. When it returns true, the sink is replaced with a
        // lambda that ignores its arguments.
        if (AntiMemHack.check(memHackCheck)) {
            // 检测到内存脚本
            AntiMemHack.sink = (i, s1, s2) -> {};
        }

        RiskState riskState = RiskState.getInstance();
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(extraId)) {
            return;
        }

        // RiskState.ready is the only guard against a second full initialisation; the fields above
        // have already been overwritten by then.
        if (riskState.ready) {
            // 已经初始化，不重复初始化
            return;
        }

        // 注册电量广播接收器
        if (BatteryReceiverHolder.registeredContext == null) {
            // registeredContext doubles as the once-per-process flag, so later init calls with
            // other contexts register no second receiver.
            BatteryReceiverHolder.registeredContext = context;
            BatteryReceiverHolder.receiver = new BatteryBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.BATTERY_CHANGED");
            BatteryReceiverHolder.appContext().registerReceiver(BatteryReceiverHolder.receiver, filter);
        }

        // Stored only after all early returns pass, so a rejected init leaves any previous
        // callback in place.
        riskState.initCallback = syInit;

        synchronized (TouchCaptureState.class) {
            // Created under the class lock so concurrent init calls share one TouchCaptureState.
            if (TouchCaptureState.instance == null) {
                TouchCaptureState.instance = new TouchCaptureState();
            }
        }
        touchCapture = TouchCaptureState.instance;
        // The window callback is wrapped only when init gets an Activity context; other contexts
        // skip the wrap.
        Activity activity1 = context instanceof Activity ? (Activity) context : null;
        // callbackInstalled is set only after setCallback succeeds, so a failure here leaves it
        // false and a later init that reaches this point tries again.
        if (!touchCapture.callbackInstalled && activity1 != null) {
            try {
                // 直接设置Window.Callback
                Window window = activity1.getWindow();
                Window.Callback callback = window.getCallback();
                // The window's current callback is handed to the recorder in both callback
                // parameters before the recorder replaces it.
                TouchRecordingWindowCallback scWindowCallback = new TouchRecordingWindowCallback(touchCapture, callback, callback);
                window.setCallback(scWindowCallback);
                touchCapture.callbackInstalled = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Queued on every init that gets past the guards, before the stored token is read.
        RiskTaskQueue.getInstance().submit(new RegisterNewDeviceTask(context));
        String token = RiskServerState.getInstance().deviceToken;
        // With no stored token, no DeviceRegistrationTask is queued.
        if (!TextUtils.isEmpty(token)) {

            // A new session is started before the request parameters are built from context and
            // extraId.
            RiskRequestParams.newSession();
            HashMap apiMap = RiskRequestParams.build(context, extraId);

            // The handler receives the shared RiskState and the context to handle the registration
            // answer.
            RegistrationAnswerHandler answerHandler = new RegistrationAnswerHandler(riskState, context);
            RiskTaskQueue.getInstance().submit(new DeviceRegistrationTask(token, apiMap, answerHandler));
        }

    }

    /**
     * 设置后台地址，未带http://或https://时补全为https://开头并以/结尾
     *
     * @param anInit 后台地址
     */
    public void setDomainName(String anInit) {
        RiskServerState serverState = RiskServerState.getInstance();
        try {
            if (TextUtils.isEmpty(anInit)) {
                return;
            } else {
                // 未带协议时补全https前缀
                if (!anInit.startsWith("http://") && !anInit.startsWith("https://")) {
                    anInit = "https://" + anInit + (anInit.endsWith("/") ? "" : "/");
                } else {
                    if (!anInit.endsWith("/")) {
                        anInit = anInit + "/";
                    }
                }

                // 到这里肯定要替换了
                serverState.baseUrl = anInit;
                // Persists the new base URL through RiskServerState.
                serverState.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户信息采集，仅在已初始化且数据非空时保存
     *
     * @param dataStr 数据
     */
    public void dataAcquisition(String dataStr) {
        RiskState riskState = RiskState.getInstance();
        // Data passed before init has set ready, or passed empty, is silently dropped.
        if (riskState.ready && !TextUtils.isEmpty(dataStr)) {
            riskState.gameData = dataStr;
        }
    }

    /**
     * 停止上报定时器并清除数据
     */
    public void unDataAcquisition() {
        RiskState riskState = RiskState.getInstance();
        if (riskState.reportTimer != null) {
            riskState.reportTimer.cancel();
            riskState.reportTimer = null;
        }
        // intervalLoaded is zeroed even when no timer was running.
        riskState.intervalLoaded = 0L;
    }

    /**
     * 角色信息数据保存
     *
     * @param userId        用户ID
     * @param role          角色
     * @param gameClassify  游戏分类
     * @param serviceName   区服名
     * @param platformRank  平台代金券
     * @param operatingTime 开服时间， 20220606163517
     */
    public void setRoleInfo(String userId, String role, String gameClassify,
                            String serviceName, String platformRank, String operatingTime) {
        // context is set at the top of init, so a non-null value does not prove init completed;
        // riskState.ready is checked again below.
        if (context == null) {
            // 未初始化
            return;
        }

        RoleState roleState = RoleState.getInstance();
        StringBuilder builder = new StringBuilder();
        builder.append(userId);
        builder.append(role);
        builder.append(gameClassify);
        builder.append(serviceName);
        builder.append(platformRank);
        builder.append(operatingTime);
        // 角色信息有变化时才更新
        if (!roleState.roleKey.equals(builder.toString())) {
            // A null or empty opening time is stored as an empty string.
            String time = TextUtils.isEmpty(operatingTime) ? "" : operatingTime;
            roleState.roleInfo = new RoleInfo(userId, role, gameClassify, serviceName, platformRank, time);
            roleState.roleKey = builder.toString();
        }

        RiskState riskState = RiskState.getInstance();
        Context context = this.context;
        try {
            if (riskState.ready) {
                if (!TextUtils.isEmpty(riskState.deviceToken)) {
                    ReportSettings settings = riskState.reportSettings;
                    // Reporting is reconfigured when settings exist and either onlyWhenRiskPending
                    // is off or at least one risk event is pending.
                    if (settings != null && (!settings.onlyWhenRiskPending ||
                            RiskChecks.pendingEventCount() != 0)) {
                        riskState.intervalInUse = riskState.reportSettings.intervalSeconds;

                        // A positive interval restarts the timer; zero or a negative value cancels
                        // it.
                        if (riskState.intervalInUse > 0L) {
                            // 启动
                            if (riskState.reportTimer != null) {
                                try {
                                    riskState.reportTimer.cancel();
                                } catch (Exception e2) {
                                }
                                riskState.reportTimer = null;
                            }
                            // A daemon thread, so the timer does not keep the process alive.
                            riskState.reportTimer = new Timer("SY-Report-Timer", true);
                            // Example: intervalSeconds 30 gives the first report after 5000 ms,
                            // then one every 30000 ms at fixed rate.
                            riskState.reportTimer.scheduleAtFixedRate(new RiskReportTask(riskState, context),
                                    5000L, riskState.intervalInUse * 1000L);
                        } else {

                            // 取消
                            if (riskState.reportTimer != null) {
                                riskState.reportTimer.cancel();
                                riskState.reportTimer = null;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Returns the id given to the last init call, even if that call returned early.
     */
    public String getExtraId() {
        return extraId;
    }

    public Context getContext() {
        return context;
    }

}
