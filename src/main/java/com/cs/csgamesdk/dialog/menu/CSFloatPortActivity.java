/*
 * Shows the in-game floating menu as a full-width window pinned to the bottom of the screen in
 * portrait, on top of the host game activity held in CSGameSDK.mContext. onCreate checks that host
 * activity is still alive, inflates and binds the views, fills the header with the user name and
 * avatar, then posts a menu request. The response fills a main grid and a sub grid of up to three
 * items, and opens the first main item, or the bind-mobile page when the "flag" extra asks for it.
 * Clicks on either grid, or on the popup from the third sub item, go through replaceFragment. It
 * picks a fragment, another activity or a jump dialog from the item's app_type and fun_code.
 */
package com.cs.csgamesdk.dialog.menu;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.cs.csgamesdk.adapter.FloatMenuAdapter;
import com.cs.csgamesdk.adapter.FloatMenuSubAdapter;
import com.cs.csgamesdk.dialog.EnvDialog;
import com.cs.csgamesdk.dialog.JumpTipDialog;
import com.cs.csgamesdk.dialog.menu.fragment.AbsFragment;
import com.cs.csgamesdk.dialog.menu.fragment.BindMobileFragment;
import com.cs.csgamesdk.dialog.menu.fragment.GiftFragment;
import com.cs.csgamesdk.dialog.menu.fragment.SetFragment;
import com.cs.csgamesdk.dialog.menu.fragment.WebFragment;
import com.cs.csgamesdk.entity.FloatMenu;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.MenuResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSAgreementActivity;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DateUtil;
import com.cs.csgamesdk.util.GlideRoundImage;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.ActvityKnife;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.popupwindow.MultiMeunPopupWindow;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;
import com.cs.verificationcode.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Content("cs_float_dialog_port")
public class CSFloatPortActivity extends Activity {
    //悬浮窗主菜单
    @ViewField("cs_lv_float")
    private GridView mListView;
    //用户账户
    @ViewField("cs_float_dialog_username")
    private TextView cs_float_dialog_username;

    @ViewField("cs_circle_imageview")
    private ImageView cs_circle_imageview;

    @ViewField("cs_lv_float_sub")
    private GridView cs_lv_float_sub;

    @ViewField("ll_menu_port")
    private LinearLayout mMenuView;
    @ViewField("ll_menu_divider_port")
    private View mMenuDivider;

    /**
     * Built in the menu callback at the same moment it becomes the main grid's adapter, so the
     * grid cannot deliver a click before it exists.
     */
    private FloatMenuAdapter mAdapter;

    /**
     * Holds at most three sub items, the first three of subList.
     */
    private FloatMenuSubAdapter subAdapter;

    private Context mContext;

    /**
     * The full sub menu from the response, kept so more() can list items beyond the three shown in
     * the sub grid.
     */
    private List<FloatMenu> subList;

    DialogFragment fragment = new DialogFragment();

    private List<DialogFragment> fragments = new ArrayList<>();

    /**
     * One map per main menu item with keys ItemImage, name, url, desc, menuId, app_type, fun_code
     * and showRedPoint; each successful menu response replaces it with a new list.
     */
    private List<Map<String, String>> list = new ArrayList<>();

    /**
     * Intent extra; the value "bindMobile" makes the menu open BindMobileFragment instead of the
     * first main item.
     */
    private String flag;

    /**
     * count and lastClickTime carry the avatar tap streak between clicks in addSwitchEnv.
     */
    int count = 0;

    long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//使窗口全屏
        super.onCreate(savedInstanceState);
        // Inflation, resource id lookups and startActivity calls all go through the host game
        // activity, not this one. Casting null yields null, so the check below covers both a
        // missing context and a missing activity.
        mContext = CSGameSDK.mContext;
        Activity activity = (Activity) mContext;

        if (mContext == null ||
                activity == null ||
                activity.isFinishing() ||
                activity.isDestroyed()) {
            // Closes this screen at once when the host activity is gone, since every later step
            // depends on it.
            LogUtil.d("\u4e3bActivity\u5df2\u7ecffinish\u4e86\uff0c\u4e0d\u80fd\u6b63\u5e38\u5c55\u793a\u83dc\u5355\u9875");
            finish();
            return;
        }

        // Layout and ids are resolved by name through ResourceUtil rather than generated R
        // constants.
        View mContentView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_float_dialog_port"), null);
        setContentView(mContentView);
        fragment.onCreate(savedInstanceState);
        ActvityKnife.inject(this);
        Window window = getWindow();
        // The bottom slide animation style is looked up by name in the application's package.
        int styleId = getApplicationContext().getResources()
                .getIdentifier("dialogAnimation_bottom", "style", getApplicationContext().getPackageName());
        window.setWindowAnimations(styleId); // 添加动画
        window.setBackgroundDrawableResource(android.R.color.transparent); // 设置窗口背景透明
        // MATCH_PARENT width, WRAP_CONTENT height, zero decor padding and BOTTOM gravity together
        // make the window a bottom sheet spanning the screen width.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); // 设置窗口的大小
        WindowManager.LayoutParams params = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // A touch outside the sheet finishes the activity, closing the menu.
        this.setFinishOnTouchOutside(true);
        // getAttributes returns the same LayoutParams object as params, so this dim value takes
        // effect with setAttributes below.
        window.getAttributes().dimAmount = 0f; // 设置窗口黑暗度
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);//设置生效

        // Read before initViews because the menu callback checks flag when choosing the first
        // page.
        flag = getIntent().getStringExtra("flag");
        initViews();
    }

    /**
     * Shows every sub menu item in a popup below the sub grid, shifted 100 px right; a chosen item
     * is routed through replaceFragment exactly like a grid click.
     */
    private void more() {
        //菜单布局的坐标位置
        final int[] location = new int[2];
        cs_lv_float_sub.getLocationInWindow(location);
        MultiMeunPopupWindow pop = new MultiMeunPopupWindow(mContext, 1, subList);
        pop.setOnItemClickListener(new MultiMeunPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(FloatMenu floatMenu) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                String type = floatMenu.getApp_type();
                String fun_code = floatMenu.getFun_code();
                String url = floatMenu.getUrl();
                replaceFragment(type, fun_code, url);
            }
        });
        pop.showAsDropDown(cs_lv_float_sub, 100, 0);
    }

    protected void initViews() {
        // Names longer than 16 characters keep their first 13 plus "...", so a 20-character name
        // shows as 16 characters.
        String userName = (String) SharedPreferenceUtil.getPreference(mContext, "userName", "");
        if (userName.length() > 16) {
            cs_float_dialog_username.setText(userName.substring(0, 13) + "...");
        } else {
            cs_float_dialog_username.setText(userName);
        }
        // The avatar loads only when login data exists and its avatar URL is non-empty; otherwise
        // the image view keeps its layout default.
        LoginResponse.LoginResponseData data = LoginResponse.getInstance().getData();
        String avatar = null;
        if (data != null) {
            avatar = data.getAvatar();
        }
        if (avatar != null && !avatar.equals("")) {
            // Only the stored value "1" rounds the avatar with GlideRoundImage(30); the default
            // "0" or any other value loads it unchanged.
            String avatar_round = (String) SharedPreferenceUtil.getPreference(mContext, "avatar_round", "0");
            //加载头像
            DrawableTypeRequest<String> drawableTypeRequest = Glide.with(mContext).load(avatar);
            if ("1".equals(avatar_round)) {//圆的
                drawableTypeRequest.transform(new GlideRoundImage(mContext, 30));
            }
            drawableTypeRequest.into(cs_circle_imageview);
        }
        //获取菜单项
        getMenuList();

        getCoin();

        addSwitchEnv();


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The map's showRedPoint is always set by getMenuList, so the equals call has a
                // value. A first tap on a red-dot item switches it to "0" in place at the same
                // position and stores today's date under "menu_point"+menuId, so getMenuList keeps
                // the dot hidden for the rest of that day.
                Map<String, String> map = (Map<String, String>) mAdapter.getItem(position);
                //菜单逻辑
                String type = map.get("app_type");
                String fun_code = map.get("fun_code");
                String url = map.get("url");
                String id2 = map.get("menuId");
                if (map.get("showRedPoint").equals("1")) {
                    list.remove(position);
                    map.put("showRedPoint", "0");
                    list.add(position, map);
                    SharedPreferenceUtil.savePrivePreference(mContext, "menu_point" + id2, DateUtil.getDate());
                }
                // Marks the tapped item as selected; notifyDataSetChanged redraws the highlight
                // and the cleared red dot.
                mAdapter.setCurrentItem(position);
                mAdapter.notifyDataSetChanged();
                replaceFragment(type, fun_code, url);
            }
        });

        // A sub item tap clears the main grid's selection with -1. Positions 0 and 1 open their
        // content directly, position 2 acts as the "more" entry that opens the full popup, and no
        // other position exists since the sub grid holds at most three items.
        cs_lv_float_sub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.setCurrentItem(-1);
                mAdapter.notifyDataSetChanged();

                String type = ((FloatMenu) subAdapter.getItem(position)).getApp_type();
                String fun_code = ((FloatMenu) subAdapter.getItem(position)).getFun_code();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (position < 2) {
                    String url = ((FloatMenu) subAdapter.getItem(position)).getUrl();
                    replaceFragment(type, fun_code, url);
                } else if (position == 2) {
                   more();
                }
            }
        });
    }

    private void addSwitchEnv() {
        cs_circle_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // uptimeMillis is monotonic, so wall-clock changes cannot break the streak.
                long l = SystemClock.uptimeMillis();
                //500毫秒有效
                if ((l - lastClickTime) < 500) {
                    count++;
                } else {
                    count = 1;
                }
                lastClickTime = l;
                // Opens only when the count equals 10; further quick taps push it past 10, so the
                // dialog is not shown again until the streak restarts.
                if (count == 10) {
                    LogUtil.d("\u8fde\u7eed\u70b9\u51fb 10 \u6b21");
                    EnvDialog envDialog = new EnvDialog(CSFloatPortActivity.this, "");
                    envDialog.show();
                }
            }
        });

    }
    /**
     * 页面切换
     */
    private void replaceFragment(String app_type, String fun_code, String url) {
        // Routes a menu choice. A "native" setting or gift choice replaces whatever is in the
        // cs_ll_content container; kefu and protocol start separate activities from the host
        // context. Every native choice reports an event, with id 0 and an empty name when fun_code
        // matches none of the four.
        FragmentManager mFragmentManager = getFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (app_type.equals("native")) {
            int actionId = 0;
            String actionName = "";
            if (fun_code.equals("setting")) {
                actionId = 273;
                actionName = "float_set_click";
                transaction.replace(ResourceUtil.getId(mContext, "cs_ll_content"), new SetFragment()).commit();
            } else if (fun_code.equals("gift")) {
                actionId = 343;
                actionName = "float_gift_click";
                transaction.replace(ResourceUtil.getId(mContext, "cs_ll_content"), new GiftFragment()).commit();
            } else if (fun_code.equals("kefu")) {
                actionId = 328;
                actionName = "float_service_click";
                Intent intent = new Intent(mContext, CSServerActivity.class);
                mContext.startActivity(intent);
            } else if (fun_code.equals("protocol")) {
                actionId = 337;
                actionName = "float_agreement_click";
                Intent intent = new Intent(mContext, CSAgreementActivity.class);
                mContext.startActivity(intent);
            }
            ReportCenterManager.getInstance().reportEvent(new EventItem(actionId, actionName, 0, "", "", true), null);
        } else if (app_type.equals("webview")) {
            // The session values are appended with "?" when the URL has no query yet and with "&"
            // otherwise. For example, "page" becomes "page?access_token=T&game_id=G&referer=R",
            // and "page?x=1" becomes "page?x=1&access_token=T&game_id=G&referer=R". An empty URL
            // is passed on unchanged.
            String access_token = (String) SharedPreferenceUtil.getPreference(mContext, "accessToken", "");
            String game_id = CSGameSDK.mGameParams.getGameId();
            String referer = (String) SharedPreferenceUtil.getPreference(mContext, "referer", "");
            if (!TextUtils.isEmpty(url)) {
                if (!url.contains("?")) {
                    url = url + "?access_token=" + access_token + "&game_id=" + game_id + "&referer=" + referer;
                } else {
                    url = url + "&access_token=" + access_token + "&game_id=" + game_id + "&referer=" + referer;
                }
            }
            transaction.replace(ResourceUtil.getId(mContext, "cs_ll_content"), WebFragment.getInstance(url)).commit();
            ReportCenterManager.getInstance().reportEvent(new EventItem(364, "float_web_click", 0, "", url, true), null);
        } else if (app_type.equals("browser")) {
            JumpTipDialog tip = new JumpTipDialog(this, url);
            tip.show();
        }
    }

    private void getCoin() {
    }
    private void getMenuList() {
        // Request fields: session token, game id, referer and the fixed module and platform codes
        // that select the Android SDK menu.
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(mContext, "accessToken", ""));
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("referer", SharedPreferenceUtil.getPreference(mContext, "referer", ""));
        params.put("module_code", "sdk_menu");
        params.put("sdk_type", "android");//android版本标识
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.FLOAT_MENU, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                // Continues only when the parsed code is "1"; any other code leaves the grids as
                // they are.
                MenuResponse data = JSON.parseObject(response, MenuResponse.class);
                if ("1".equals(data.getCode())) {
                    List<FloatMenu> mainList = data.getData().getMain_menu();
                    subList = data.getData().getSub_menu();
                    list = new ArrayList<>();
                    // An empty main menu is logged and abandoned after subList and list were
                    // already reset, so the main and sub grids stay without adapters.
                    if (mainList.size() < 1) {
                        LogUtil.d("\u5f53\u524d\u65e0\u83dc\u5355\u9009\u9879\u680f");
                        return;
                    }
                    for (FloatMenu menu : mainList) {
                        Map<String, String> map = new HashMap<>();
                        map.put("ItemImage", menu.getImage());
                        map.put("name", menu.getName());
                        map.put("url", menu.getUrl());
                        map.put("desc", menu.getDesc());
                        map.put("menuId", menu.getId());
                        map.put("app_type", menu.getApp_type());
                        map.put("fun_code", menu.getFun_code());
                        // The red dot stays hidden when the stored date for this menu id equals
                        // today's DateUtil date; otherwise the server's red_point_open value
                        // decides it.
                        String date = (String) SharedPreferenceUtil.getPrivePreference(mContext, "menu_point" + menu.getId(), "");
                        if (date != null && date.equals(DateUtil.getDate())) {
                            map.put("showRedPoint", "0");
                        } else {
                            map.put("showRedPoint", String.valueOf(menu.getRed_point_open()));
                        }
                        list.add(map);
                    }
                    mAdapter = new FloatMenuAdapter(mContext, list);
                    //默认自动显示 第一个选项卡的具体内容
                    String fun_code = mainList.get(0).getFun_code();
                    String app_type = mainList.get(0).getApp_type();
                    String url = mainList.get(0).getUrl();
                    // Opening the first page uses addSubFragment, which adds rather than replaces,
                    // and sends no report event. A browser first item goes straight to an external
                    // ACTION_VIEW with the session values appended; NEW_TASK is set because the
                    // intent starts from the host context.
                    if (flag != null && flag.equals("bindMobile")) {
                        addSubFragment("cs_ll_content", new BindMobileFragment());
                    } else {
                        mAdapter.setCurrentItem(0);
                        if (app_type.equals("native")) {
                            if (fun_code.equals("setting")) {
                                addSubFragment("cs_ll_content", new SetFragment());
                            } else if (fun_code.equals("gift")) {
                                addSubFragment("cs_ll_content", new GiftFragment());
                            } else if (fun_code.equals("kefu")) {
                                Intent intent = new Intent(mContext, CSServerActivity.class);
                                mContext.startActivity(intent);
                            } else if (fun_code.equals("protocol")) {
                                Intent intent = new Intent(mContext, CSAgreementActivity.class);
                                mContext.startActivity(intent);
                            }
                        } else if (app_type.equals("webview")) {
                            String access_token = (String) SharedPreferenceUtil.getPreference(mContext, "accessToken", "");
                            String game_id = CSGameSDK.mGameParams.getGameId();
                            String referer = (String) SharedPreferenceUtil.getPreference(mContext, "referer", "");
                            if (!TextUtils.isEmpty(url)) {
                                if (!url.contains("?")) {
                                    url = url + "?access_token=" + access_token + "&game_id=" + game_id + "&referer=" + referer;
                                } else {
                                    url = url + "&access_token=" + access_token + "&game_id=" + game_id + "&referer=" + referer;
                                }
                            }
                            addSubFragment("cs_ll_content", WebFragment.getInstance(url));
                        } else if (app_type.equals("browser")) {
                            String access_token = (String) SharedPreferenceUtil.getPreference(mContext, "accessToken", "");
                            String game_id = CSGameSDK.mGameParams.getGameId();
                            String referer = (String) SharedPreferenceUtil.getPreference(mContext, "referer", "");
                            if (!TextUtils.isEmpty(url)) {
                                if (!url.contains("?")) {
                                    url = url + "?access_token=" + access_token + "&game_id=" + game_id + "&referer=" + referer;
                                } else {
                                    url = url + "&access_token=" + access_token + "&game_id=" + game_id + "&referer=" + referer;
                                }
                            }
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }

                    // Column width fits three items across the screen with two 50 px gaps. On a
                    // 1080 px screen, itemWidth = (1080 - 100) / 3 = 326, and four items give a
                    // grid width of 4*326 + 3*50 + 20 = 1474 px.
                    int size = list.size();
                    int length = size;

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    float density = dm.density;
                    int AnInterfaceNum = 3;
                    int spcing = 50;
                    int itemWidth = (getResources().getDisplayMetrics().widthPixels - (AnInterfaceNum - 1) * spcing) / AnInterfaceNum;
                    int gridviewWidth = (int) (length * itemWidth + (length - 1) * spcing) + 20;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mListView.setLayoutParams(params);

                    mListView.setColumnWidth(itemWidth);
                    mListView.setHorizontalSpacing(spcing);
                    mListView.setStretchMode(GridView.NO_STRETCH);
                    // One column per item keeps every main item in a single row.
                    mListView.setNumColumns(list.size());
                    mAdapter.setIsLand(false);
                    mListView.setAdapter(mAdapter);
                    // With a single main item, the grid and divider are hidden, but INVISIBLE
                    // keeps their space. The menu area becomes 100 dp tall on the
                    // float_menu_bg_port drawable when that resource exists, or wraps its content
                    // on translucent black otherwise.
                    if (list.size() == 1) {
                        mListView.setVisibility(View.INVISIBLE);
                        mMenuDivider.setVisibility(View.INVISIBLE);
                        int menubg = getResources()
                                .getIdentifier("float_menu_bg_port", "drawable", getPackageName());
                        if (menubg > 0 && mMenuView != null) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (int) DisplayUtil.dip2px(CSFloatPortActivity.this, 100f)
                            );
                            mMenuView.setLayoutParams(layoutParams);
                            mMenuView.setBackgroundResource(menubg);
                        } else if (mMenuView != null) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            mMenuView.setLayoutParams(layoutParams);
                            mMenuView.setBackgroundColor(Color.parseColor("#cc000000"));
                        }

                    } else {
                        // Two or more items show the grid and divider on the translucent black
                        // background, alpha 0xcc.
                        mListView.setVisibility(View.VISIBLE);
                        mMenuDivider.setVisibility(View.VISIBLE);
                        if (mMenuView != null) {
                            mMenuView.setBackgroundColor(Color.parseColor("#cc000000"));
                        }
                    }


                    // More than two sub items are cut to the first three, so position 2 in the sub
                    // grid is always the entry that opens more().
                    List<FloatMenu> floatMenus = new ArrayList<>();
                    if (subList.size() > 2) {
                        for (int i = 0; i < 3; i++) {
                            floatMenus.add(subList.get(i));
                        }
                    } else {
                        floatMenus = subList;
                    }
                    subAdapter = new FloatMenuSubAdapter(mContext, floatMenus);
                    cs_lv_float_sub.setAdapter(subAdapter);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Commits only while both the host activity and this one are alive, because the network
     * callback can arrive after either has closed. commitAllowingStateLoss avoids an exception
     * when the callback lands after state was saved. The fragment is added, so a later
     * replaceFragment call swaps out everything in the container.
     */
    private void addSubFragment(String cs_ll_content, AbsFragment subFragment) {
        Activity mAct = (Activity) mContext;
        if (mAct == null ||
                mAct.isFinishing() ||
                mAct.isDestroyed()
        ){
            return;
        }
        if (this.isFinishing() ||
                this.isDestroyed()
        ){
            return;
        }
        FragmentManager mFragmentManager = getFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(ResourceUtil.getId(mContext, cs_ll_content), subFragment).commitAllowingStateLoss();
    }

    /**
     * Both lifecycle overrides only delegate to the framework; no menu state is saved or released
     * here.
     */
    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
