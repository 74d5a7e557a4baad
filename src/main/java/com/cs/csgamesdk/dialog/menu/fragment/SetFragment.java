/*
 * A settings page inside the floating menu: each click handler reads the account state from the
 * LoginResponse singleton or from shared preferences, reports a click event to
 * ReportCenterManager, and then either shows a toast or replaces the menu's content area with
 * another fragment through switchFragment. Because switchFragment adds every replacement to the
 * back stack, Back returns to this page. switchAccount tears down the whole session: it finishes
 * the host activity, notifies the game listener, hides the float menu, stops heartbeats and
 * timers, broadcasts a logout, resets stored values and reports the switch. hideFloat toggles the
 * float menu, with isOpen tracking its state.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.action.TimeHeartAction;
import com.cs.csgamesdk.http.response.BindMobileGiftResponse;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.FragmentKnife;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

@Content(value = "cs_fragment_set")
public class SetFragment extends AbsFragment {

    /**
     * Set from the "flag" argument given to getInstance; stays null when the fragment was created
     * without arguments.
     */
    private String flag;

    @ViewField("ll_modify_pwd")
    LinearLayout ll_modify_pwd;

    @ViewField(value = "cs_iv_float_oc")
    ImageView cs_iv_float_oc;

    /**
     * Starts true, so the first tap on cs_iv_float_oc hides the float menu.
     */
    private boolean isOpen = true;

    @Override
    protected void initViews() {

    }

    /**
     * The value goes into the arguments Bundle rather than a field, because the framework restores
     * arguments when it recreates a fragment.
     */
    public static SetFragment getInstance(String arg) {
        SetFragment fragment = new SetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag", arg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must come first: it binds the @ViewField views and builds the layout that
        // contentView() later returns.
        FragmentKnife.inject(this, inflater, container, savedInstanceState);
        mActivity = getActivity();
        if (getArguments() != null) {
            flag = getArguments().getString("flag");
        }
        initViews();
        View view = FragmentKnife.contentView();
        return view;
    }

    @Click("ll_modify_pwd")
    private void modifyPwd(View view) {
        ModifyPwdFragment resetPwdFragment = new ModifyPwdFragment();
        switchFragment(resetPwdFragment, null);
        ReportCenterManager.getInstance().reportEvent(new EventItem(277, "float_set_change_password_click", 0, "", "", true), null);
    }

    @Click("ll_reset_pwd")
    private void resetPwd(View view) {
        ReportCenterManager.getInstance().reportEvent(new EventItem(287, "float_set_reset_password_click", 0, "", "", true), null);
        String is_bind_mobile = LoginResponse.getInstance().getData().getIs_bind_mobile();
        // Only "0" blocks the reset with a toast; any other value opens ResetPwdFragment.
        if (is_bind_mobile.equals("0")) {
            Toast.makeText(mActivity, "请先绑定手机", Toast.LENGTH_SHORT).show();
        } else {
            ResetPwdFragment resetPwdFragment = new ResetPwdFragment();
            switchFragment(resetPwdFragment, null);
        }

    }

    @Click("ll_pro")
    private void pro(View view) {
        ReportCenterManager.getInstance().reportEvent(new EventItem(291, "float_set_security_click", 0, "", "", true), null);
        LoginResponse loginResponse = LoginResponse.getInstance();
        LoginResponse.LoginResponseData data = loginResponse.getData();
        String is_bind_question = data.getIs_bind_question();
        // "1" means a security question is already set, so ProSuccFragment opens under back-stack
        // name "prosucc"; any other value opens ProFragment under "pro".
        if (is_bind_question.equals("1")) {
            ProSuccFragment proSuccFragment = new ProSuccFragment();
            switchFragment(proSuccFragment, "prosucc");
        } else {
            ProFragment proFragment = new ProFragment();
            switchFragment(proFragment, "pro");
        }
    }

    @Click("ll_bind_mobile")
    private void bindMobile(View view) {
        LoginResponse loginResponse = LoginResponse.getInstance();
        LoginResponse.LoginResponseData data = loginResponse.getData();
        String is_bind_mobile = data.getIs_bind_mobile();
        String mobile = data.getMobile_raw();
        // With a bound phone, the server is asked for a gift code and BindSuccFragment shows the
        // raw mobile number with that code; otherwise the binding form opens.
        if (is_bind_mobile.equals("1")) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("access_token", SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
            params.put("game_id", CSGameSDK.mGameParams.getGameId());
            CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, Constant.BIND_MOBILE_GIFT, params, null, new CSMasterHttpCallBack() {

                @Override
                public void onResponse(final String response) {
                    ((Activity) CSGameSDK.mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Parsing and the fragment switch run inside runOnUiThread on the
                            // Activity behind CSGameSDK.mContext, so the transaction is committed
                            // on the UI thread.
                            BindMobileGiftResponse bindMobileGift = JSON.parseObject(response, BindMobileGiftResponse.class);
                            BindSuccFragment bindSuccFragment = BindSuccFragment.newInstance(mobile, bindMobileGift.getData().getGift_code());
                            switchFragment(bindSuccFragment, null);
                        }
                    });

                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            BindMobileFragment bindMobileFragment = new BindMobileFragment();
            switchFragment(bindMobileFragment, null);
        }
        // Reported in both branches, right after the request is sent and before any reply arrives.
        ReportCenterManager.getInstance().reportEvent(new EventItem(303, "float_set_mobile_bind_click", 0, "", "", true), null);

    }

    @Click("ll_rename")
    private void reName(View view) {
        LoginResponse.getInstance().getData();
        // The default is "", so a missing preference counts as not authenticated and opens
        // RenameFragment.
        String authenticated = (String) SharedPreferenceUtil.getPreference(mActivity, "is_real_name", "");

        if (authenticated.equals("1")) {
            RenameSuccFragment renameSuccFragment = new RenameSuccFragment();
            switchFragment(renameSuccFragment, null);
        } else {
            RenameFragment renameFragment = new RenameFragment();
            switchFragment(renameFragment, null);
        }
    }

    @Click("ll_switch_account")
    private void switchAccount(View view) {
        // The host activity is finished before the listener's onLogout is called.
        mActivity.finish();
        if (CSGameSDK.listener != null) {
            CSGameSDK.listener.onLogout();
        }

        FloatMenuManager.getInstance().hideFloatMenu();
        String login_type = (String) SharedPreferenceUtil.getPreference(getActivity(), "login_type", "");
        // A "mobile" login type is kept; any other value, including a missing one, is overwritten
        // with "password". "fromLogout" becomes "true" either way.
        if ("mobile".equals(login_type)) {
            SharedPreferenceUtil.savePreference(getActivity(), "fromLogout", "true");
        } else {
            SharedPreferenceUtil.savePreference(getActivity(), "login_type", "password");
            SharedPreferenceUtil.savePreference(getActivity(), "fromLogout", "true");
        }

        // 停掉时间心跳
        TimeHeartAction.getInstance().stopTimeHeart();
        CSGameSDK.defaultSDK().gameOnline(mActivity, false);

        // 关闭检测时间的handler
        if (CSGameSDK.mainThreadCheckHandler != null) {
            CSGameSDK.mainThreadCheckHandler.removeCallbacks(CSGameSDK.checkTimeRunnable);
        }

        if (CSGameSDK.mainThreadEnTerHandler != null) {
            CSGameSDK.mainThreadEnTerHandler.removeCallbacks(CSGameSDK.enterGameRunnable);
        }
        CSGameSDK.isLogined = false;

        Intent loginOutIntent = new Intent("com.cs.csgamesdk.logout");
        mActivity.sendBroadcast(loginOutIntent);
        // en1, with every field empty, is the default passed to getPreference; the value read is
        // then saved back under the same key.
        Entrydata en1 = new Entrydata("", "", "", "", "", "", "",
                "", "", "", "", "", "");
        Entrydata enData = (Entrydata) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "entrydata", en1);
        SharedPreferenceUtil.savePreference(mActivity, "entrydata", enData);
        // Clears the stored server id.
        SharedPreferenceUtil.savePreference(mActivity, "cs__server_id", "");

        // Extra parameters attached to the switch event, which is reported before
        // ReportCenterManager.clear() runs.
        Map<String, Object> tMap = new TreeMap<String, Object>();
        tMap.put("switchover_type", "1");
        ReportCenterManager.getInstance().reportEvent(new EventItem(1001, "switchover_account", 0, "", "", true), tMap);
        ReportCenterManager.getInstance().clear();
    }


    @Click("ll_logout")
    private void logout(View view) {
        ReportCenterManager.getInstance().reportEvent(new EventItem(324, "float_set_delete_account", 0, "", "", true), null);

        // Nothing is deleted here; the handler only reports the event and shows a toast.
        Toast.makeText(mActivity, "请联系客服", Toast.LENGTH_SHORT).show();
    }

    @Click("cs_iv_float_oc")
    private void hideFloat(View view) {
        // On hide, the icon changes to "cs_float_open"; on show, the menu is re-shown with
        // CSGameSDK.mContext and the icon changes to "cs_float_close".
        if (isOpen) {
            isOpen = false;
            FloatMenuManager.getInstance().hideFloatMenu();
            cs_iv_float_oc.setImageResource(ResourceUtil.getDrawableId(mActivity, "cs_float_open"));
        } else {
            isOpen = true;
            FloatMenuManager.getInstance().showFloatMenu(CSGameSDK.mContext);
            cs_iv_float_oc.setImageResource(ResourceUtil.getDrawableId(CSGameSDK.mContext, "cs_float_close"));
        }
    }

    /**
     * Replaces whatever is in the host activity's "cs_ll_content" container; addToBackStack(tag)
     * lets Back restore this page, and the tag is null except for the security-question screens.
     */
    private void switchFragment(Fragment fragment, String tag) {
        getActivity().getFragmentManager().beginTransaction().replace(ResourceUtil.getId(getActivity(), "cs_ll_content"), fragment, null).addToBackStack(tag).commit();
    }
}
