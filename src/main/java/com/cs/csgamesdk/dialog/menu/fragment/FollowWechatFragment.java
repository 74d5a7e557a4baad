/*
 * Shows the details of a WeChat official account gift: banner, logo, QR code, name and
 * description, all taken from one JSON object. getInstance stores that object as a string
 * argument, and onCreateView parses it back into json before initViews fills the views. The copy
 * and download handlers read the same json later, so the fragment depends on being built through
 * getInstance. Each display and button action reports a numbered event to ReportCenterManager.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.DownloadSaveImg;
import com.cs.csgamesdk.util.PermissionUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.FragmentKnife;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

/**
 * 关注微信公众号
 */
@Content("cs_fragment_follow_wechat")
public class FollowWechatFragment extends AbsFragment {
    @ViewField("cs_tv_menu_title")
    TextView title;
    @ViewField("cs_iv_banner")
    ImageView cs_iv_banner;
    @ViewField("cs_iv_logo")
    ImageView cs_iv_logo;
    @ViewField("cs_iv_code")
    ImageView cs_iv_code;
    @ViewField("cs_tv_name")
    TextView cs_tv_name;
    @ViewField("cs_tv_content")
    TextView cs_tv_content;
    @ViewField("cs_iv_copy")
    ImageView cs_iv_copy;
    @ViewField("cs_iv_download")
    ImageView cs_iv_download;
    /**
     * Parsed from the "ext" argument; holds the keys mp_title, mp_keyword, banner_img, mp_img and
     * qrcode_img read below.
     */
    private JSONObject json;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentKnife.inject(this, inflater, container, savedInstanceState);
        mActivity = getActivity();
        if (getArguments() != null) {
            String ext = getArguments().getString("ext");
            json = JSONObject.parseObject(ext);
        }
        initViews();
        View contentView = FragmentKnife.contentView();
        return contentView;
    }

    public static FollowWechatFragment getInstance(JSONObject ext) {
        FollowWechatFragment fragment = new FollowWechatFragment();
        Bundle args = new Bundle();
        // The object goes through the bundle in its string form, since onCreateView rebuilds it
        // with JSONObject.parseObject.
        args.putString("ext", ext.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        title.setText("微信关注礼包");
        // 从json中提取各项参数
        String name = json.getString("mp_title"); // 微信公众号名字
        String mp_keyword = json.getString("mp_keyword"); // 微信公众号简介
        String banner_img = json.getString("banner_img"); // 微信公众号大图
        String mp_img = json.getString("mp_img"); // 微信公众号logo
        String qrcode_img = json.getString("qrcode_img"); // 微信公众号二维码
        // 给各项参数赋值
        cs_tv_name.setText(name);
        cs_tv_content.setText(mp_keyword);
        // Glide loads the three image URLs asynchronously and sets each into its ImageView when
        // ready, tied to the activity's lifecycle.
        Glide.with(mActivity).load(banner_img).into(cs_iv_banner);
        Glide.with(mActivity).load(mp_img).into(cs_iv_logo);
        Glide.with(mActivity).load(qrcode_img).into(cs_iv_code);

        // Event 349 marks that the page was shown; it fires each time the views are initialised.
        ReportCenterManager.getInstance().reportEvent(new EventItem(349,"float_gift_wechat",0, "","",true),null);

    }

    @Click("iv_back")
    private void back(View view) {
        getFragmentManager().popBackStack();
    }


    // 复制微信公众号名字
    @Click("cs_iv_copy")
    private void copy(View view) {
        // Copies the server-supplied name from json, the same value shown in cs_tv_name.
        String name = json.getString("mp_title");
        DevicesUtil.copyTextToClipboard(mActivity, name, true);

        ReportCenterManager.getInstance().reportEvent(new EventItem(350,"float_gift_wechat_name",0, "","",true),null);
    }

    // 下载微信公众号二维码
    @Click("cs_iv_download")
    private void downLoad(View view) {
        // Only checks the storage permission and never requests it, so without it the user just
        // sees a toast.
        boolean hasPermission = PermissionUtil.hasExternalStoragePermission(CSGameSDK.mContext);
        if (hasPermission) {
            String url = json.getString("qrcode_img");
            DownloadSaveImg.donwloadImg(CSGameSDK.mContext, url);

            ReportCenterManager.getInstance().reportEvent(new EventItem(351,"float_gift_wechat_qrcode",0, "","",true),null);

        } else {
            Toast.makeText(CSGameSDK.mContext, "请授权存储权限！", Toast.LENGTH_LONG).show();

            // Same event 351 as the success path, but with result 1 and the toast text as the
            // message instead of 0 and an empty string.
            ReportCenterManager.getInstance().reportEvent(new EventItem(351,"float_gift_wechat_qrcode",1, "","请授权存储权限！",true),null);

        }

    }

}
