/*
 * Binds each GiftBean to a row and sets its button's action from the gift type. A click either
 * replaces the float menu's content container with a VIP or follow-account page, or posts a claim
 * request with the stored access token, game id and card id. The reply is parsed with fastjson: a
 * code of "1" with a non-empty card_code copies that code to the clipboard and shows it, and any
 * other reply shows a failure message. The hosting GiftFragment supplies the activity and the
 * fragment manager.
 */
package com.cs.csgamesdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.cs.csgamesdk.dialog.menu.fragment.AbsFragment;
import com.cs.csgamesdk.dialog.menu.fragment.FollowWechatFragment;
import com.cs.csgamesdk.dialog.menu.fragment.GiftFragment;
import com.cs.csgamesdk.dialog.menu.fragment.VipFragment;
import com.cs.csgamesdk.entity.GiftBean;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gift list of the float menu's gift page (row cs_item_list_gift). A plain gift is claimed from
 * the server (SDK_CARD) and its code copied; a gift whose type is "vip" or "wechat" opens the VIP
 * service page or the follow-the-official-account page with the gift's ext data.
 */
public class GiftListAdapter extends ArrayAdapter<GiftBean> {

    private final GiftFragment mFragment;

    public GiftListAdapter(GiftFragment fragment, List<GiftBean> objects) {
        // Resource id 0 because getView inflates its own row; ArrayAdapter's default text binding
        // is never used.
        super(fragment.getActivity(), 0, objects);
        mFragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "cs_item_list_gift"), parent, false);
        }
        final GiftBean gift = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(), "cs_iv_gift_icon"));
        TextView name = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "cs_tv_gift_name"));
        TextView content = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "cs_tv_gift_content"));
        final Button button = (Button) convertView.findViewById(ResourceUtil.getId(getContext(), "cs_btn_gift_list"));

        name.setText(gift.getTitle());
        content.setText(gift.getContent());
        if (!TextUtils.isEmpty(gift.getIcon())) {
            Glide.with(getContext()).load(gift.getIcon()).into(icon);
        } else {
            Glide.clear(icon);
        }
        final String type = gift.getType();
        // "vip" and "wechat" gifts get a view label ("查看"); every other type gets a claim label
        // ("领取").
        button.setText("vip".equals(type) || "wechat".equals(type) ? "查看" : "领取");
        // A new listener is set on every bind, so a recycled row's button acts on the gift it
        // currently shows.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("vip".equals(type)) {
                    open(VipFragment.newInstance(gift.getExt()));
                } else if ("wechat".equals(type)) {
                    // The wechat page takes the ext string parsed as a JSON object, while the VIP
                    // page takes the raw string.
                    open(FollowWechatFragment.getInstance(JSON.parseObject(gift.getExt())));
                } else {
                    claim(gift);
                }
            }
        });
        return convertView;
    }

    /**
     * addToBackStack puts the gift list back when the user presses Back; the container
     * cs_ll_content is looked up by name.
     */
    private void open(AbsFragment fragment) {
        mFragment.getFragmentManager().beginTransaction()
                .replace(ResourceUtil.getId(getContext(), "cs_ll_content"), fragment)
                .addToBackStack(null).commit();
    }

    private void claim(GiftBean gift) {
        final Activity activity = mFragment.getActivity();
        Map<String, Object> params = new HashMap<>();
        // The token comes from the "accessToken" preference, or an empty string if none is saved.
        params.put("access_token", SharedPreferenceUtil.getPreference(activity, "accessToken", ""));
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("card_id", gift.getId());
        CS93GameSDKMasterAsyTask.newInstance().doPost(activity, Constant.SDK_CARD, params, "领取中...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                JSONObject result = JSON.parseObject(response);
                // Success needs the code field to equal the string "1", plus a non-empty card_code
                // in data; only then does the method return early.
                if (result != null && "1".equals(result.getString("code"))) {
                    JSONObject data = result.getJSONObject("data");
                    String code = data == null ? null : data.getString("card_code");
                    if (!TextUtils.isEmpty(code)) {
                        DevicesUtil.copyTextToClipboard(activity, code, false);
                        CommonUtil.showMessage(activity, "礼包码" + code + "已复制，请前往游戏内使用");
                        return;
                    }
                }
                // Reached on any failure, including code "1" without a card code; an unparsable or
                // empty reply shows a fixed failure text, otherwise the server's msg.
                CommonUtil.showMessage(activity, result == null ? "领取失败" : result.getString("msg"));
            }

            // Nothing in the UI changed before the request, so a cancel needs no clean-up.
            @Override
            public void onCancel() {
            }
        });
    }
}
