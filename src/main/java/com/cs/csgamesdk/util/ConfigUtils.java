/*
 * Builds the two ShanYan one-key-login configurations: one dialog sized from the screen width and
 * one sized from the screen height for landscape. Each builder inflates a third-party login strip
 * filled by otherLogin and a logo bar wired by logo. It then sizes the dialog from the screen and
 * feeds fonts, offsets, privacy links from getMorePrivacy and these custom views into a
 * ShanYanUIConfig.Builder. Clicks on the custom views close the carrier auth screen through
 * OneKeyLoginManager and report to the OneKeyLoginCallBack. Layouts, ids, drawables and dimens are
 * resolved by name through the getXxxId helpers at the end.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.auth.AuthActivity;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ConfigPrivacyBean;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.cs.csgamesdk.adapter.LoginMenuItemAdapter;
import com.cs.csgamesdk.entity.LoginMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键登录相关
 */
public class ConfigUtils {
    /**
     * Number of third-party entries built by the latest otherLogin call; each build overwrites it.
     */
    private static int itemSize = 0;

    /**
     * 创建dialog布局
     */
    public static ShanYanUIConfig getDialogUiConfig(Context context,String sdkplatform,String privacy,String protocal,boolean check,
                                                    boolean closeRegist, boolean showWechat, boolean showDouyin, OneKeyLoginCallBack callBack) {

        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the params set next are the only ones it carries; it
        // starts hidden.
        RelativeLayout view_dialog = (RelativeLayout) mInflater.inflate(getLayoutId(context,"shanyan_demo_dialog_layout"), null);
        RelativeLayout.LayoutParams mLayoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view_dialog.setLayoutParams(mLayoutParams3);
        view_dialog.setVisibility(View.GONE);

        // 第三方登录
        RelativeLayout thirdRelativeLayout;
        RelativeLayout.LayoutParams thirdLayoutParams;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The strip is pinned to the bottom centre with 30dp above and 10dp below it.
        thirdRelativeLayout = (RelativeLayout) inflater.inflate(getLayoutId(context, "shanyan_demo_other_login_item"), null);
        thirdLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        thirdLayoutParams.setMargins(0, AbScreenUtils.dp2px(context, 30), 0, AbScreenUtils.dp2px(context,10));
        thirdLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        thirdLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        thirdRelativeLayout.setLayoutParams(thirdLayoutParams);
        // This must run before the height is computed below: otherLogin sets the strip to GONE
        // when no entry is enabled, and the height check reads that visibility.
        otherLogin(context,thirdRelativeLayout, closeRegist, showWechat, showDouyin, callBack);
        // 第三方登录

        // logo 等信息
        LinearLayout linearLayout;
        LayoutInflater inflater1 = LayoutInflater.from(context);
        linearLayout = (LinearLayout) inflater1.inflate(getLayoutId(context, "cs_include_logo_shanyan"), null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 10));
        linearLayout.setLayoutParams(layoutParams);
        // Wires the customer-service and back icons of the logo bar to the callback and hides back
        // when there is no earlier page.
        logo(context,linearLayout, context, callBack);
        // logo 等信息

        Drawable authNavHidden = context.getResources().getDrawable(getDrawableId(context, "@drawable/cs_login_white_bg"));
        Drawable logBtnImgPath = context.getResources().getDrawable(getDrawableId(context, "cs_btn_red"));
        Drawable uncheckedImgPath = context.getResources().getDrawable(getDrawableId(context, "cs_cb_unchecked"));
        Drawable checkedImgPath = context.getResources().getDrawable(getDrawableId(context, "cs_cb_checked"));
        TextView mOtherTv = new TextView(context);
        // The underline spans the whole label; its click is handled by the custom-view listener in
        // the builder below.
        SpannableString spannableString = new SpannableString("使用其他号码");
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        mOtherTv.setText(spannableString);
        mOtherTv.setTextColor(Color.parseColor("#ff757575"));
        mOtherTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mOtherTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        RelativeLayout.LayoutParams mLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Centred horizontally and placed 140dp below the top of the dialog.
        mLayoutParams2.topMargin = AbScreenUtils.dp2px(context,140);
        mOtherTv.setLayoutParams(mLayoutParams2);

        // getDimension returns pixels scaled for the display, so both values are pixel widths
        // despite the dp names.
        float dialogWidthDp = context.getResources().getDimension(getDimenId(context, "dp_420"));
        float dialogWidthMiniDp = context.getResources().getDimension(getDimenId(context, "dp_380"));

        int currentWidth = ScreenUtil.getScreenWidth(context);

        int dialogWidthPortrait;
        // Tiers on the screen width in pixels: 720 or more takes 85% of dp_420, 480 to 719 takes
        // 85% of dp_380, and anything narrower takes 90% of the screen, e.g. 400px gives 360.
        if (currentWidth >= 720) {
            dialogWidthPortrait = (int) (dialogWidthDp * 0.85);
        } else if (currentWidth >= 480) {
            dialogWidthPortrait = (int) (dialogWidthMiniDp * 0.85);
        } else {
            dialogWidthPortrait = currentWidth * 9 / 10;
        }

        // Height keeps a 324:297 ratio to width, e.g. width 648 gives 594; with the third-party
        // strip hidden the ratio is 324:247, giving 494.
        int height = dialogWidthPortrait * 297 / 324;
        if (thirdRelativeLayout.getVisibility() == View.GONE){
            height = dialogWidthPortrait*247/324;
        }

        // Example: densities 2 and 3 give 100 and 150, both raised to 178; density 3.5 gives 175,
        // which is kept.
        int privacyPadding = AbScreenUtils.dp2px(context,50);
        if (privacyPadding <= 150) {
            privacyPadding = 178;
        }
        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                .setDialogTheme(true,  dialogWidthPortrait, height, 0, 0, false)
                .setAuthBGImgPath(authNavHidden)  //设置背景
                .setDialogDimAmount(0.6f) //设置手机屏幕背景透明度，0-1之间 1表示不透明
                .setAuthNavHidden(true) //设置标题栏隐藏
                .setLogoHidden(true) //设置logo隐藏
                .setNumFieldOffsetY(33) //设置号码栏相对屏幕顶部的y偏移
                .setNumberSize(27) //设置手机号码字体大小
                .setNumberBold(true)//是否是粗体
                .setLogBtnText("本机号码一键登录")//设置登录按钮文字
                .setLogBtnTextColor(Color.WHITE)//设置按钮文字的颜色
                .setLogBtnImgPath(logBtnImgPath)//设置按钮的图片
                .setLogBtnOffsetY(80) //设置登录按钮的y偏移
                .setLogBtnTextSize(13)//设置登录按钮文字大小
                .setLogBtnWidth(280)//设置登录按钮的宽
                .setLogBtnHeight(40)//设置登录按钮的高
                .setSloganTextColor(Color.parseColor("#ff999999"))//设置slogan字体颜色
                .setSloganOffsetY(120)  //设置slogan的y偏移
                .setSloganHidden(true)  //设置slogan隐藏
                .setShanYanSloganHidden(true)
                .addCustomView(mOtherTv,  true, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        // The auth screen is closed first and then the other-number choice is
                        // reported; a null callBack is tolerated here.
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                        if (callBack != null) {
                            callBack.onOtherClick();
                        }
                    }
                })

                .setCheckedImgPath(checkedImgPath)  //设置协议的选中框
                .setUncheckedImgPath(uncheckedImgPath)  //设置协议的未选中框
                .setCheckBoxWH(20, 20)
                .setPrivacyText("我已阅读并同意","", "", "", "")  //设置协议前的文字
                .setMorePrivacy(getMorePrivacy(protocal, privacy))
                .setPrivacyGravityHorizontalCenter(false)
                .setPrivacyOffsetGravityLeft(true)
                .setAppPrivacyColor(0xff757575, 0xff2cc0e0)//设置协议文字的颜色  依次为：正常文字颜色 可点击文字颜色
                .setPrivacyTextSize(10)  //设置协议字符串的大小
                .setcheckBoxOffsetXY(20,5)
                .setPrivacyOffsetY(privacyPadding) //设置协议的y轴偏移
	            .setCheckBoxMargin(0,0,0,0)
                .setCheckBoxWH(15,15)
                .setPrivacyOffsetX(2)
                .setCheckBoxHidden(false)
                .setPrivacyState(check)
                .addCustomView(thirdRelativeLayout, false, false, null)
                .addCustomView(linearLayout, false, false, null)
                .build();
        return uiConfig;
    }

    /**
     * Two clickable links in order, user agreement then privacy policy, each in the same link
     * colour and followed by its own joining text; the URLs are passed on unchanged.
     */
    private static List<ConfigPrivacyBean> getMorePrivacy(String protocal,String privacy) {
        List<ConfigPrivacyBean> list = new ArrayList<>();
        list.add(new ConfigPrivacyBean("用户协议",protocal,Color.parseColor("#ff2cc0e0"),"和"));
        list.add(new ConfigPrivacyBean("隐私协议",privacy,Color.parseColor("#ff2cc0e0"),"并授权本游戏获取本机号"));
        return list;
    }

    /**
     * 创建横屏布局
     */
    public static ShanYanUIConfig getLandscapeUi(Context context,String sdkplatform,String privacy,String protocal,boolean check ,boolean closeRegist,
                                                 boolean showWechat, boolean showDouyin, OneKeyLoginCallBack callBack) {

        // 第三方登录
        RelativeLayout thirdRelativeLayout;
        RelativeLayout.LayoutParams thirdLayoutParams;
        LayoutInflater inflater = LayoutInflater.from(context);
        thirdRelativeLayout = (RelativeLayout) inflater.inflate(getLayoutId(context, "shanyan_demo_other_login_item"), null);
        thirdLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Same strip as the portrait layout but with no top margin, only 10dp at the bottom.
        thirdLayoutParams.setMargins(0, 0, 0, AbScreenUtils.dp2px(context,10));
        thirdLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        thirdLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        thirdRelativeLayout.setLayoutParams(thirdLayoutParams);

        // Fills the strip and sets its visibility; the landscape size below does not depend on it.
        otherLogin(context,thirdRelativeLayout, closeRegist, showWechat, showDouyin,  callBack);
        // 第三方登录

        TextView mOtherTv = new TextView(context);
        mOtherTv.setText("使用其他号码 >");
        mOtherTv.setTextColor(Color.parseColor("#ff757575"));
        mOtherTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mOtherTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        RelativeLayout.LayoutParams mLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centred in the parent and shifted by a 120dp top margin and an 80 right margin given in
        // raw pixels, not converted from dp.
        mLayoutParams2.setMargins(0, AbScreenUtils.dp2px(context,120), 80, 0);

        //  文本居中
        mLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        mOtherTv.setLayoutParams(mLayoutParams2);

        // logo 等信息
        LinearLayout linearLayout;
        LayoutInflater inflater1 = LayoutInflater.from(context);
        linearLayout = (LinearLayout) inflater1.inflate(getLayoutId(context, "cs_include_logo_shanyan"), null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 10));
        linearLayout.setLayoutParams(layoutParams);

        logo(context,linearLayout, context, callBack);


        Drawable authNavHidden = context.getResources().getDrawable(getDrawableId(context, "@drawable/cs_login_white_bg"));
        Drawable logBtnImgPath = context.getResources().getDrawable(getDrawableId(context, "cs_btn_red"));
        Drawable uncheckedImgPath = context.getResources().getDrawable(getDrawableId(context, "cs_cb_unchecked"));
        Drawable checkedImgPath = context.getResources().getDrawable(getDrawableId(context, "cs_cb_checked"));
        //dialog窗口尺寸，按屏幕高度计算
        int windowWidthPortrait;
        int windowHeightPortrait;

        // Sized from the screen height: height is 267/360 of it and width keeps a 324:267 ratio,
        // e.g. 1080px gives height 801 and width 801*324/267 = 972.
        windowHeightPortrait = ScreenUtil.getScreenHeight(context) * 267 / 360;
        windowWidthPortrait = windowHeightPortrait * 324 / 267;

        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                .setDialogTheme(true, windowWidthPortrait, windowHeightPortrait, 0, 0, false)


                .setAuthBGImgPath(authNavHidden)  //设置背景
                .setDialogDimAmount(0.6f) //设置手机屏幕背景透明度，0-1之间 1表示不透明
                .setAuthNavHidden(true) //设置标题栏隐藏
                .setLogoHidden(true) //设置logo隐藏
                .setNumFieldOffsetY(33) //设置号码栏相对屏幕顶部的y偏移
                .setNumberSize(17) //设置手机号码字体大小
                .setNumberBold(true)//是否是粗体
                .setLogBtnText("本机号码一键登录")//设置登录按钮文字
                .setLogBtnTextColor(Color.WHITE)//设置按钮文字的颜色
                .setLogBtnImgPath(logBtnImgPath)//设置按钮的图片
                .setLogBtnOffsetY(60) //设置登录按钮的y偏移
                .setLogBtnTextSize(13)//设置登录按钮文字大小
                .setLogBtnWidth(280)//设置登录按钮的宽
                .setLogBtnHeight(40)//设置登录按钮的高
                .setSloganTextColor(Color.parseColor("#ff999999"))//设置slogan字体颜色
                .setSloganOffsetY(120)  //设置slogan的y偏移
                .setSloganHidden(true)  //设置slogan隐藏
                .setShanYanSloganHidden(true)
                .addCustomView(mOtherTv,  true, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        // Same as portrait: close the auth screen, then report the other-number
                        // choice if a callback was given.
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                        if (callBack != null) {
                            callBack.onOtherClick();
                        }

                    }
                })

                .setCheckedImgPath(checkedImgPath)  //设置协议的选中框
                .setUncheckedImgPath(uncheckedImgPath)  //设置协议的未选中框
                .setCheckBoxWH(20, 20)

                .setPrivacyText("登录即代表同意", sdkplatform, "", "", "" )  //设置协议前的文字
                .setMorePrivacy(getMorePrivacy(protocal, privacy))
                .setAppPrivacyColor(0xff757575, 0xff2cc0e0)//设置协议文字的颜色  依次为：正常文字颜色 可点击文字颜色
                .setPrivacyTextSize(9)  //设置协议字符串的大小
                .setcheckBoxOffsetXY(20,5)
                .setPrivacyOffsetY(125) //设置协议的y轴偏移
                .setCheckBoxMargin(0,0,0,0)
                .setCheckBoxWH(15,15)
                .setPrivacyOffsetX(2)
                .setCheckBoxHidden(false)
                .setPrivacyState(check)


                .addCustomView(thirdRelativeLayout, false, false, null)
                .addCustomView(linearLayout, false, false, null)
                .build();
        return uiConfig;
    }

    /**
     * 第三方登录布局
     */
    private static void otherLogin(Context context, RelativeLayout thirdRelativeLayout, boolean closeRegist, boolean showWechat, boolean showDouyin, OneKeyLoginCallBack callBack){

        // The grid is looked up by name inside the freshly inflated strip.
        GridView cdl_gv = (GridView) thirdRelativeLayout.findViewById(getId(context, "cdl_gv"));

        List<LoginMenuItem> item = new ArrayList<>();

        // Type codes 5 and 6 (WeChat and QR scan) are added as a pair, and 7 for Douyin; these
        // codes pick the branch in the click listener below.
        if (showWechat){
            item.add(new LoginMenuItem(5, ResourceUtil.getDrawableId(context,"cs_bind_wechat"), "微信登录"));
            item.add(new LoginMenuItem(6, ResourceUtil.getDrawableId(context,"cs_wechat_qrcode"), "扫码登录"));
        }

        if (showDouyin){
            item.add(new LoginMenuItem(7, ResourceUtil.getDrawableId(context,"cs_bind_douyin"), "抖音登录"));
        }

        // Records the entry count for this build.
        itemSize = item.size();

        // Columns equal the entry count capped at 4, each an equal share of the full screen width,
        // e.g. 3 entries on 1080px give 360px columns. With no entries the strip is hidden, which
        // also makes the portrait dialog shorter.
        if (item.size() > 0){
            int count = 0;
            if (item.size()<5){
                count = item.size();
            }else {
                count = 4;
            }
            cdl_gv.setNumColumns(count);
            // 计算条目的宽度
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            cdl_gv.setColumnWidth(screenWidth/count);
            thirdRelativeLayout.setVisibility(View.VISIBLE);
        }else {
            thirdRelativeLayout.setVisibility(View.GONE);
        }

        // The adapter and listener are set even for an empty list; position indexes the same list
        // the adapter shows.
        cdl_gv.setAdapter(new LoginMenuItemAdapter(context,item));
        cdl_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Types 2 to 4 put AuthActivity on the LoginUtils page stack once, close the auth
                // screen, and then call the matching callback method.
                switch (item.get(position).getLoginType()) {
                    case 2://切换账号
                        if (!LoginUtils.containsPage(AuthActivity.class)) {
                            LoginUtils.pushPage(AuthActivity.class);
                        }
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                        callBack.onLoginClick();
                        break;
                    case 3:
                        if (!LoginUtils.containsPage(AuthActivity.class)) {
                            LoginUtils.pushPage(AuthActivity.class);
                        }
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                        callBack.onOtherClick();
                        //其他号码
                        break;
                    case 4:
                        if (!LoginUtils.containsPage(AuthActivity.class)) {
                            LoginUtils.pushPage(AuthActivity.class);
                        }
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                        callBack.onRegistClick();
                        // 注册
                        break;
                    case 5:
                        // WeChat (5) and Douyin (7) go ahead only when the privacy box on the
                        // carrier screen is ticked; otherwise a toast asks for it and the screen
                        // stays open. QR scan (6) does not check the box.
                        boolean checkBox = OneKeyLoginManager.getInstance().getPrivacyCheckBox().isChecked();
                        if (checkBox) {
                            // 微信登录
                            OneKeyLoginManager.getInstance().finishAuthActivity();
                            callBack.onWechatDouyinClick(0);
                        } else {
                            Toast.makeText(context, "请勾选协议", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 6:
                        // Here the auth screen is closed before the page push, the reverse of
                        // types 2 to 4.
                        OneKeyLoginManager.getInstance().finishAuthActivity();

                        if (!LoginUtils.containsPage(AuthActivity.class)) {
                            LoginUtils.pushPage(AuthActivity.class);
                        }

                        callBack.onWechatDouyinClick(1);
                        break;
                    case 7:
                        boolean douyinCB = OneKeyLoginManager.getInstance().getPrivacyCheckBox().isChecked();
                        if (douyinCB) {
                            // 抖音登录
                            OneKeyLoginManager.getInstance().finishAuthActivity();
                            callBack.onWechatDouyinClick(2);
                        } else {
                            Toast.makeText(context, "请勾选协议", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });

    }


    /**
     * logo等信息
     */
    private static void logo(Context context, LinearLayout linearLayout, Context mContext, OneKeyLoginCallBack callBack){

        // Clicks go to callBack with no null check, so this path needs a non-null callback.
        ImageView kefu = (ImageView)linearLayout.findViewById(getId(context,"iv_login_kefu"));
        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onKefuClick();
            }
        });
        ImageView back = (ImageView)linearLayout.findViewById(getId(context,"iv_back"));

        // The back icon is hidden when the LoginUtils page stack is empty (peekPage returns null);
        // its listener is attached either way.
        Class<?> previousPage = LoginUtils.peekPage();
        if (previousPage == null) {
            back.setVisibility(View.GONE);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onBackClick();
            }
        });


    }


    /**
     * getIdentifier searches the app's own package and returns 0 when no resource has that name
     * and type; the three helpers below differ only in the resource type.
     */
    public static int getId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "layout", context.getPackageName());
    }

    public static int getDrawableId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "drawable", context.getPackageName());
    }

    public static int getDimenId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "dimen", context.getPackageName());
    }

}
