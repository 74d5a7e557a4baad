/*
 * Shows a customer-service QQ number and a QR-code image, both taken from a JSON string passed as
 * the "ext" argument. newInstance stores that string, onCreateView injects the views and reads it
 * back, and initViews parses it to fill the text view and load the image with Glide. The click
 * handlers then copy the number, open a QQ chat with it, or download the image from the codeUrl
 * saved during parsing.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CheckClientUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.DownloadSaveImg;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.FragmentKnife;
import com.cs.csgamesdk.util.annotations.ViewField;

import org.json.JSONException;
import org.json.JSONObject;

@Content(value = "cs_fragment_vip_kefu")
public class VipFragment extends AbsFragment {

    private String ext;
    /**
     * Set only in initViews; if parsing fails before this key is read, it stays null, and downCode
     * passes it on as it is.
     */
    private String codeUrl;

    @ViewField("tv_qq")
    TextView tv_qq;
    @ViewField("cs_iv_code")
    ImageView cs_iv_code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentKnife.inject(this, inflater, container, savedInstanceState);
        mActivity = getActivity();
        if (getArguments() != null) {
            ext = getArguments().getString("ext");
        }
        initViews();
        View view = FragmentKnife.contentView();
        return view;
    }

    public static VipFragment newInstance(String ext) {
        VipFragment vipFragment = new VipFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ext", ext);
        vipFragment.setArguments(bundle);
        return vipFragment;
    }

    @Click("iv_copy")
    private void copyQQ(View view) {
        DevicesUtil.copyTextToClipboard(mActivity, tv_qq.getText().toString(), true);
    }

    @Click("btn_vip_kefu")
    private void contactQQ(View view) {
        if (CheckClientUtil.isQQInstall(mActivity)) {
            // Both the mqqwpa chat URI and the copied text use the number shown in tv_qq, not the
            // number read from ext.
            Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + tv_qq.getText().toString() + "&version=1"));
            startActivity(intent);
        } else {
            Toast.makeText(CSGameSDK.mContext, "请安装QQ客户端", Toast.LENGTH_LONG).show();
        }
    }

    @Click("cs_ll_down_code")
    private void downCode(View view) {
        DownloadSaveImg.donwloadImg(mActivity, codeUrl);
    }

    @Override
    protected void initViews() {
        try {
            // Both "kefu_qq" and "kefu_qq_qrcode_img" are required; a missing key throws
            // JSONException, which is caught and leaves the views empty.
            JSONObject jsonObject = new JSONObject(ext);
            String kefu_qq = jsonObject.getString("kefu_qq");
            codeUrl = jsonObject.getString("kefu_qq_qrcode_img");
            tv_qq.setText(kefu_qq);
            Glide.with(mActivity).load(codeUrl).into(cs_iv_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
