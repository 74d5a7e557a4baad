/*
 * Shows two tabs of gifts, the available gift list and the user's own gifts, each in its own
 * ListView filled from a server request. initViews starts both requests at once, and the callbacks
 * build a new adapter from each response and set it on the matching list. Tapping a tab header
 * restyles both headers, swaps which list is visible and fetches that tab's data again, so every
 * switch refreshes it. Requests carry the access token from shared preferences and the game id
 * from the SDK's game parameters.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.adapter.GiftListAdapter;
import com.cs.csgamesdk.adapter.MyGiftAdapter;
import com.cs.csgamesdk.entity.GiftBean;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.GiftListResponse;
import com.cs.csgamesdk.http.response.GiftResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.FragmentKnife;
import com.cs.csgamesdk.util.annotations.ViewField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Content("cs_fragment_gift")
public class GiftFragment extends AbsFragment {

    // 上面的导航栏
    @ViewField("ll_gift")
    LinearLayout ll_giftList;
    @ViewField("ll_my_gift")
    LinearLayout ll_my_gift;

    @ViewField("tv_gift_list")
    TextView tv_gift_list;
    @ViewField("tv_my_gift")
    TextView tv_my_gift;

    /**
     * Indicator under the gift-list header, shown only while that tab is selected; cs_view2 plays
     * the same role for the my-gift tab.
     */
    @ViewField("cs_view1")
    View cs_view1;
    @ViewField("cs_view2")
    TextView cs_view2;

    @ViewField("cs_lv_gift_list")
    ListView cs_lv_gift_list;

    @ViewField("cs_lv_my_gift")
    ListView cs_lv_my_gift;
    // adapter
    private GiftListAdapter giftListAdapter;
    private MyGiftAdapter myGifttAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentKnife.inject(this, inflater, container, savedInstanceState);
        mActivity = getActivity();
        // 初始化界面
        initViews();
        View contentView = FragmentKnife.contentView();
        return contentView;
    }

    public static GiftFragment newInstance(String ext) {
        GiftFragment fragment = new GiftFragment();
        Bundle args = new Bundle();
        args.putString("ext", ext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        // The my-gift list is disabled here, so its rows do not take clicks.
        cs_lv_my_gift.setEnabled(false);
        // 从服务端获取礼包列表数据
        getGiftList();

        // 获取我的礼包数据
        getMyGift();
    }

    /**
     * 从服务器获取礼包列表
     */
    private void getGiftList() {
        Map<String, Object> params = new HashMap<>();
        // Preferences supply the stored access token and referer, with an empty string as the
        // default for each.
        params.put("access_token", SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("referer", SharedPreferenceUtil.getPreference(mActivity, "referer", ""));
        params.put("module_code", "gift");
        params.put("sdk_type", "android");
        CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, Constant.FLOAT_MENU, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.d("礼包返回：" + response);
                try {
                    // org.json is used only to inspect the type of the data field; the typed parse
                    // below runs fastjson over the whole response.
                    String cData = new JSONObject(response).optString("data");
                    // A missing or empty data field leaves the list as it was.
                    if (TextUtils.isEmpty(cData)) {
                        return;
                    }
                    // An object-shaped data field is only logged and leaves the list untouched;
                    // only an array is turned into gift rows.
                    if (cData.startsWith("{")) { // 判断对象还是数组

                        Log.d("GiftListResponse", "对象：" + cData);

                    } else if (cData.startsWith("[")) {//数组

                        // Parses the full response, not cData, because GiftListResponse maps the
                        // envelope and its getData returns the list inside it.
                        GiftListResponse giftListResponse = JSON.parseObject(response, GiftListResponse.class);

                        List<GiftBean> giftBeanList = giftListResponse.getData();

                        // This adapter receives the fragment itself, while MyGiftAdapter receives
                        // the activity.
                        giftListAdapter = new GiftListAdapter(GiftFragment.this, giftBeanList);

                        cs_lv_gift_list.setAdapter(giftListAdapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 获取我的礼包数据的方法
     */
    private void getMyGift() {
        Map<String, Object> map = new HashMap<>();
        map.put("access_token", SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
        map.put("game_id", CSGameSDK.mGameParams.getGameId());

        CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, Constant.MY_CARD, map, null, new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String response) {
                // Here the data field is an object whose list member holds the gifts, unlike the
                // array returned for the gift list.
                GiftResponse giftResponse = JSON.parseObject(response, GiftResponse.class);

                List<GiftBean> giftBeanList = giftResponse.getData().getList();
                myGifttAdapter = new MyGiftAdapter(mActivity, giftBeanList);
                cs_lv_my_gift.setAdapter(myGifttAdapter);

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Selects the gift-list tab: its header turns bold on white with its indicator shown, the
     * other header goes normal on #F9F9F9 with its indicator hidden but still taking space, and
     * the gift list is fetched again.
     */
    @Click("ll_gift")
    private void giftList(View view) {

        tv_gift_list.setTypeface(null, Typeface.BOLD);
        cs_view1.setVisibility(View.VISIBLE);
        ll_giftList.setBackgroundColor(Color.parseColor("#ffffff"));

        tv_my_gift.setTypeface(null, Typeface.NORMAL);
        cs_view2.setVisibility(View.INVISIBLE);
        ll_my_gift.setBackgroundColor(Color.parseColor("#F9F9F9"));

        cs_lv_gift_list.setVisibility(View.VISIBLE);
        cs_lv_my_gift.setVisibility(View.GONE);

        getGiftList();

    }

    /**
     * Mirror of giftList for the my-gift tab; the hidden gift list is set to GONE so it takes no
     * space, and the user's gifts are fetched again.
     */
    @Click("ll_my_gift")
    private void myGift(View view) {

        tv_gift_list.setTypeface(null, Typeface.NORMAL);
        cs_view1.setVisibility(View.INVISIBLE);
        ll_giftList.setBackgroundColor(Color.parseColor("#F9F9F9"));

        tv_my_gift.setTypeface(null, Typeface.BOLD);
        cs_view2.setVisibility(View.VISIBLE);
        ll_my_gift.setBackgroundColor(Color.parseColor("#ffffff"));

        cs_lv_gift_list.setVisibility(View.GONE);
        cs_lv_my_gift.setVisibility(View.VISIBLE);

        getMyGift();
    }

    public static BindSuccFragment newInstance(String mobile, String giftCode) {
        BindSuccFragment fragment = new BindSuccFragment();
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        args.putString("giftCode", giftCode);
        fragment.setArguments(args);
        return fragment;
    }

}
