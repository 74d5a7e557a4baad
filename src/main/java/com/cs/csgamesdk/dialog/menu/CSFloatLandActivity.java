/*
 * Shows a landscape, full-screen floating menu panel whose entries come from the server: a main
 * list on the left, a small sub-menu grid, and a content area that loads the chosen entry.
 * onCreate checks that the SDK host activity is still alive, sets up the window and calls
 * initViews, which fills the header and starts the asynchronous getMenuList request. The response
 * builds the main list as string maps and the sub grid, then opens either the first main entry or,
 * when the launch intent's "flag" extra is "bindMobile", a phone-binding fragment. Later clicks in
 * the list, the grid or the overflow popup all go through replaceFragment, which acts on the
 * entry's app_type and fun_code.
 */
package com.cs.csgamesdk.dialog.menu;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.cs.csgamesdk.adapter.FloatMenuAdapter;
import com.cs.csgamesdk.adapter.FloatMenuSubAdapter;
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
import com.cs.csgamesdk.util.CommonUtil;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：横屏浮点界面展示
 */
@Content("cs_float_dialog_land")
public class CSFloatLandActivity extends Activity {


    /**
     * Host activity taken from CSGameSDK.mContext in onCreate. It is used for inflation,
     * preferences, resource ids and starting activities, and is cast to Activity to test its
     * lifecycle.
     */
    private Context mContext;

    @ViewField("ll_menu_land")
    private LinearLayout mMenuView;

    @ViewField("cs_lv_float")
    private ListView mListView; // 主菜单
    @ViewField("cs_lv_float_sub")
    private GridView cs_lv_float_sub;

    private FloatMenuAdapter mAdapter;           //主菜单适配器
    private FloatMenuSubAdapter subAdapter;           //副菜单适配器
    /**
     * Each map holds the keys ItemImage, name, url, desc, menuId, app_type, fun_code and
     * showRedPoint. getMenuList replaces the whole list, and the main-list click handler edits
     * single entries in place.
     */
    private List<Map<String, String>> list = new ArrayList<>(); // 主菜单列表
    /**
     * Stays null until a successful menu response arrives. It holds every sub entry: the grid
     * shows at most its first three, and the popup in more() shows all of them.
     */
    private List<FloatMenu> subList;                            //副菜单列表

    /**
     * Only set by replaceFragment's webview branch. onActivityResult forwards results to whichever
     * WebFragment was stored here last.
     */
    private WebFragment fragment;
    @ViewField("cs_float_dialog_username")
    private TextView cs_float_dialog_username;
    @ViewField("cs_circle_imageview")
    private ImageView cs_circle_imageview;


    //绑定手机传递的标
    private String flag;

    /**
     * Background area of the panel. A tap on it finishes the activity, which closes the menu.
     */
    @ViewField("ll_bg")
    LinearLayout ll_bg;

    /**
     * Measured in more() so the popup's horizontal offset can be derived from this layout's
     * natural width.
     */
    @ViewField("relativeLayout1")
    RelativeLayout relativeLayout1;


    /**
     * Builds the window and content, or finishes at once when the host activity cannot show the
     * menu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        LogUtil.d("csfloaat oncreate");

        //设置全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题
        // Title removal and the fullscreen flag are set before super.onCreate and setContentView,
        // because a window feature can no longer be requested once content has been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        super.onCreate(savedInstanceState);
        mContext = CSGameSDK.mContext;
        Activity mAct = (Activity) mContext;


        // If the SDK host is missing, finishing or destroyed, the panel closes before inflating
        // anything. The later inflation and fragment work rely on the host being alive.
        if (mContext == null || mAct.isFinishing() || mAct.isDestroyed()) {

            LogUtil.d("主Activity已经finish了，不能正常展示菜单页");
            finish();
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);


        // The layout is inflated with the host context, and its id is resolved by name through
        // ResourceUtil rather than through a generated R constant.
        View mContentView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "cs_float_dialog_land"), null);

        setContentView(mContentView);
        // Injection must come after setContentView: the annotated view fields such as ll_bg are
        // first used right after this call.
        ActvityKnife.inject(CSFloatLandActivity.this);
        Window window = getWindow();

        // The animation style is looked up by name in the application package.
        int animId = this.getApplicationContext().getResources().getIdentifier("dialogAnimation",
                "style", this.getApplicationContext().getPackageName());
        window.setWindowAnimations(animId);// 设置窗口弹出动画
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The window is made to fill the screen with a transparent background, so the dialog-like
        // look comes from the layout itself.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);  //设置对话框大小

        WindowManager.LayoutParams p = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        //点击外部窗口,关闭
        setFinishOnTouchOutside(true);

        // Gravity is set to LEFT so the panel anchors to the left edge. dimAmount 0 leaves
        // whatever is behind undimmed, and setAttributes then applies both changes.
        p.gravity = Gravity.LEFT;
        window.getAttributes().dimAmount = 0;
        window.setAttributes(p);
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //判断是什么flag
        flag = getIntent().getStringExtra("flag");


        // initViews reads the flag field indirectly through the menu callback, so flag is read
        // from the intent before this call.
        initViews();

    }

    /**
     * Shows every sub-menu entry in a popup below the grid. Choosing an entry takes the same path
     * as a main-list click, through replaceFragment.
     */
    private void more(View more) {
        final MultiMeunPopupWindow pop = new MultiMeunPopupWindow(mContext, 0, subList);
        pop.setOnItemClickListener(new MultiMeunPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(FloatMenu floatMenu) {
                FragmentManager mFragmentManager = getFragmentManager();
                FragmentTransaction transaction;
                transaction = mFragmentManager.beginTransaction();

                String type = floatMenu.getApp_type();
                String fun_code = floatMenu.getFun_code();
                String url = floatMenu.getUrl();
                replaceFragment(type, fun_code, url);
            }
        });
        // Both measure specs are UNSPECIFIED with size 0, so the measure call returns the layout's
        // natural size even if it has not been laid out yet.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        relativeLayout1.measure(w, h);
        int width = relativeLayout1.getMeasuredWidth();
        // The horizontal offset is the measured width of relativeLayout1 minus
        // CommonUtil.dip2px(mContext, 98). There is no vertical offset.
        pop.showAsDropDown(cs_lv_float_sub, width- CommonUtil.dip2px(mContext,98), 0);
    }


    /**
     * Fills the header from the stored login data, starts the menu request, and registers the
     * click handlers for the main list and the sub grid.
     */
    protected void initViews() {

        LoginResponse loginResponse = LoginResponse.getInstance();
        LoginResponse.LoginResponseData data = loginResponse.getData();

        String avatar = data.getAvatar();
        // An avatar is requested only when the URL is non-null and non-empty; otherwise the image
        // view keeps its layout default.
        if (avatar != null&& !avatar.equals("") ) {

            // The "avatar_round" preference defaults to "0". Only the value "1" adds the
            // GlideRoundImage transform with 30 before loading.
            String avatar_round = (String) SharedPreferenceUtil.getPreference(mContext, "avatar_round", "0");

            DrawableTypeRequest<String> drawableTypeRequest = Glide.with(mContext).load(avatar);
            if ("1".equals(avatar_round)) {
                drawableTypeRequest.transform(new GlideRoundImage(mContext, 30));
            }
            drawableTypeRequest.into(cs_circle_imageview);
        }

        String userName = (String) SharedPreferenceUtil.getPreference(mContext, "userName", "");

        // Names longer than seven characters are cut and marked with an ellipsis. For example,
        // "playerone99" becomes "playero...".
        if (userName.length() > 7) {
            cs_float_dialog_username.setText(userName.substring(0, 7) + "...");
        } else {
            cs_float_dialog_username.setText(userName);
        }

        // The request is asynchronous, so the listeners below are registered before the adapters
        // exist. They only fire once the menu has loaded and filled the views.
        getMenuList();

        //主菜单点击切换内容
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter returns the same map objects that are held in list, so edits here
                // are reflected in the adapter's data.
                Map<String, String> map = (Map<String, String>) mAdapter.getItem(position);
                String type = map.get("app_type");
                String fun_code = map.get("fun_code");
                String url = map.get("url");
                String id2 = map.get("menuId");
                String showRedPoint = map.get("showRedPoint");//展示红点儿
                LogUtil.d("点击的 showRedPoint:" + showRedPoint);
                // When a red dot is shown, it is cleared for this entry. Today's date is stored
                // under "menu_point" plus the menu id, and getMenuList reads that key to keep the
                // dot hidden for the rest of the day. Removing and re-adding at the same position
                // keeps the order unchanged.
                if (showRedPoint.equals("1")) {
                    list.remove(position);
                    map.put("showRedPoint", "0");
                    list.add(position, map);
                    SharedPreferenceUtil.savePrivePreference(mContext, "menu_point" + id2, DateUtil.getDate());


                }
                // The clicked row is highlighted and redrawn before its content is opened.
                mAdapter.setCurrentItem(position);
                mAdapter.notifyDataSetChanged();
                replaceFragment(type, fun_code, url);

            }
        });

        /**
         * 副菜单 点击 其他 展示下拉菜单
         */
        cs_lv_float_sub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A sub-menu click clears the main-list highlight by setting the current item to
                // -1.
                mAdapter.setCurrentItem(-1);
                mAdapter.notifyDataSetChanged();
                String type = ((FloatMenu) subAdapter.getItem(position)).getApp_type();
                String fun_code = ((FloatMenu) subAdapter.getItem(position)).getFun_code();
                FragmentManager mFragmentManager = getFragmentManager();
                FragmentTransaction transaction;
                transaction = mFragmentManager.beginTransaction();
                // Grid positions 0 and 1 open their entry directly. Position 2 is the third slot,
                // which opens the popup holding the full subList instead of its own entry.
                if (position < 2) {
                    String url = ((FloatMenu) subAdapter.getItem(position)).getUrl();
                    replaceFragment(type, fun_code, url);
                } else if (position == 2) {
                    ImageView more = (ImageView) view.findViewById(ResourceUtil.getId(mContext, "cs_float_menu_more"));
                    LogUtil.e("more:" + view);
                    more(view);
                }
            }
        });


    }


    /**
     * Routes a menu entry by app_type. For "native", fun_code picks a fragment or an activity. For
     * "webview", a WebFragment is loaded with query parameters appended. For "browser", a
     * JumpTipDialog is shown. Any other app_type does nothing.
     */
    private void replaceFragment(String app_type, String fun_code, String url) {
        FragmentManager mFragmentManager = getFragmentManager();
        FragmentTransaction transaction;
        transaction = mFragmentManager.beginTransaction();

        if (app_type.equals("native")) {
            // These values feed the report at the end of the native branch. A fun_code that
            // matches no branch is still reported, with 0 and an empty name.
            int actionId = 0;
            String actionName = "";
            if (fun_code.equals("setting")) {
                actionId = 273;
                actionName = "float_set_click";
                // 设置
                transaction.replace(ResourceUtil.getId(mContext, "cs_ll_content"), new SetFragment()).commit();
            } else if (fun_code.equals("gift")) {
                //点击礼包按钮 上报

                actionId = 343;
                actionName = "float_gift_click";
                //  礼包
                transaction.replace(ResourceUtil.getId(mContext, "cs_ll_content"), new GiftFragment()).commit();
            } else if (fun_code.equals("kefu")) {

                //点击在线客服按钮 上报
                actionId = 328;
                actionName = "float_service_click";

                // Customer service and the agreement open as separate activities started from the
                // host context. The content area is left as it is.
                Intent intent = new Intent(mContext, CSServerActivity.class);
                mContext.startActivity(intent);

            } else if (fun_code.equals("protocol")) {

                //用户协议
                Intent intent = new Intent(mContext,
                        CSAgreementActivity.class);
                mContext.startActivity(intent);
                actionId = 337;
                actionName = "float_agreement_click";

            }
            // One event is reported after any native entry, with the id and name chosen above.
            ReportCenterManager.getInstance().reportEvent(new EventItem(actionId, actionName, 0, "", "", true), null);

        } else if (app_type.equals("webview")) {
            //webview 菜单 上报
            String access_token = (String) SharedPreferenceUtil.getPreference(mContext, "accessToken", "");
            // The access token, game id and referer are the same three values getMenuList sends
            // with its request.
            String game_id = CSGameSDK.mGameParams.getGameId();
            String referer = (String) SharedPreferenceUtil.getPreference(mContext, "referer", "");

            Log.e("TAG", "url:" + url);
            if (!TextUtils.isEmpty(url)) {

                if (!url.contains("?")) {
                    url = url + "?access_token=" + access_token + "&game_id=" + game_id + "&referer=" + referer;
                } else {//带有参数
                    url = url + "&access_token=" + access_token + "&game_id=" + game_id + "&referer=" + referer;
                }
            }
            // The new fragment is kept in the field so activity results reach it, and it replaces
            // whatever occupies cs_ll_content.
            fragment = WebFragment.getInstance(url);
            //  Web 页面
            transaction.replace(ResourceUtil.getId(this, "cs_ll_content"), fragment).commit();

            // The report carries the final url, including the appended parameters.
            EventItem eventItem = new EventItem(364, "float_web_click", 0, "", url, true);
            ReportCenterManager.getInstance().reportEvent(eventItem, null);
        } else if (app_type.equals("browser")) {

            // The dialog receives url exactly as passed in, without the token parameters added in
            // the webview branch.
            JumpTipDialog dialog = new JumpTipDialog(CSFloatLandActivity.this, url);
            dialog.show();

        }
    }

    /**
     * 获取菜单栏目信息
     */
    private void getMenuList() {
        // Request parameters: the stored token and referer (empty string if unset), the game id,
        // plus fixed module and platform codes.
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(mContext, "accessToken", ""));
        params.put("game_id", CSGameSDK.mGameParams.getGameId());

        params.put("referer", SharedPreferenceUtil.getPreference(mContext, "referer", ""));
        params.put("module_code", "sdk_menu");
        params.put("sdk_type", "android");
        // Posts to Constant.FLOAT_MENU. All view setup happens inside onResponse, so the panel
        // stays empty until a reply arrives.
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.FLOAT_MENU, params,
                null, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        MenuResponse menuResponse = JSON.parseObject(response, MenuResponse.class);

                        // Only a response code of "1" is handled; any other code leaves the views
                        // untouched.
                        if ("1".equals(menuResponse.getCode())) {

                            List<FloatMenu> mainList = menuResponse.getData().getMain_menu();


                            // An empty main menu stops here, so the sub grid and adapters are not
                            // set either.
                            if (mainList.size() < 1) {
                                LogUtil.d("当前无菜单选项栏");

                                return;
                            }
                            //展示三个常用菜单。三个按钮那边
                            subList = menuResponse.getData().getSub_menu();
                            // A new list replaces the field, so the click handler's list edits act
                            // on this freshly built data.
                            list = new ArrayList<>();
                            CommonUtil.getMenuPoint("menu_point");
                            for (int i = 0; i < mainList.size(); i++) {

                                FloatMenu menu = mainList.get(i);

                                Map<String, String> map = new HashMap<>();
                                map.put("ItemImage", menu.getImage());
                                map.put("name", menu.getName());
                                map.put("url", menu.getUrl());
                                map.put("desc", menu.getDesc());
                                map.put("menuId", menu.getId());
                                map.put("app_type", menu.getApp_type());
                                map.put("fun_code", menu.getFun_code());
                                // The server's red_point_open value is shown unless today's date
                                // is stored for this menu id. In that case the dot was already
                                // cleared today and stays "0".
                                String date = (String) SharedPreferenceUtil.getPrivePreference(mContext, "menu_point" + menu.getId(), "");

                                if (date != null && date.equals(DateUtil.getDate())) {
                                    map.put("showRedPoint", "0");
                                } else {
                                    map.put("showRedPoint", String.valueOf(menu.getRed_point_open()));
                                }

                                list.add(map);

                            }

                            mAdapter = new FloatMenuAdapter(mContext, list);

                            // The first main entry decides the initial content unless a bindMobile
                            // flag overrides it.
                            String fun_code = mainList.get(0).getFun_code();
                            String app_type = mainList.get(0).getApp_type();
                            String url = mainList.get(0).getUrl();

                            if (flag != null && flag.equals("bindMobile")) {
                                //展示绑定手机
                                addSubFragment("cs_ll_content", new BindMobileFragment());

                            } else {
                                // The first row is highlighted, matching the entry opened below.
                                mAdapter.setCurrentItem(0);
                                // The initial content is added with addSubFragment rather than
                                // replaced, because the container holds no fragment yet and the
                                // activity may have saved its state by the time the reply arrives.
                                if (app_type.equals("native")) {
                                    if (fun_code.equals("setting")) {
                                        //设置
                                        addSubFragment("cs_ll_content", new SetFragment());
                                    } else if (fun_code.equals("gift")) {
                                        //礼包
                                        addSubFragment("cs_ll_content", new GiftFragment());
                                    } else if (fun_code.equals("kefu")) {
                                        //在线客服


                                        Intent intent = new Intent(mContext, CSServerActivity.class);
                                        mContext.startActivity(intent);

                                    } else if (fun_code.equals("protocol")) {


                                        //用户协议
                                        Intent intent = new Intent(mContext,
                                                CSAgreementActivity.class);
                                        mContext.startActivity(intent);


                                    }
                                } else if (app_type.equals("webview")) {

                                    String access_token = (String) SharedPreferenceUtil.getPreference(mContext, "accessToken", "");
                                    String game_id = CSGameSDK.mGameParams.getGameId();
                                    String referer = (String) SharedPreferenceUtil.getPreference(mContext, "referer", "");

                                    Log.e("TAG", "url:" + url);
                                    if (!TextUtils.isEmpty(url)) {

                                        if (!url.contains("?")) {
                                            url = url + "?access_token=" + access_token + "&game_id=" + game_id + "&referer=" + referer;
                                        } else {//带有参数
                                            url = url + "&access_token=" + access_token + "&game_id=" + game_id + "&referer=" + referer;
                                        }
                                    }
                                    // The webview URL is built with the same parameter-joining
                                    // rule as in replaceFragment.
                                    addSubFragment("cs_ll_content", WebFragment.getInstance(url));

                                } else if (app_type.equals("browser")) {
                                    //跳转浏览器

                                    String access_token = (String) SharedPreferenceUtil.getPreference(mContext, "accessToken", "");
                                    String game_id = CSGameSDK.mGameParams.getGameId();
                                    String referer = (String) SharedPreferenceUtil.getPreference(mContext, "referer", "");


                                    Log.e("browser", "url:" + url);
                                    if (!TextUtils.isEmpty(url)) {

                                        if (!url.contains("?")) {
                                            url = url + "?access_token=" + access_token + "&game_id=" + game_id + "&referer=" + referer;
                                        } else {//带有参数
                                            url = url + "&access_token=" + access_token + "&game_id=" + game_id + "&referer=" + referer;
                                        }
                                    }
                                    // Unlike a later browser click, which shows a dialog, a
                                    // browser-type first entry opens an external viewer straight
                                    // away. It receives the parameters appended, and NEW_TASK is
                                    // set on the intent.
                                    Uri uri = Uri.parse(url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                }
                            }

                            // With a single main entry, the list is made invisible but still keeps
                            // its space. The panel background then comes from the
                            // "float_menu_bg_land" drawable if the package has one, otherwise from
                            // #cc000000, a translucent black.
                            mListView.setAdapter(mAdapter);
                            if (list.size() == 1) {
                                //  只有一个主菜单时隐藏列表
                                mListView.setVisibility(View.INVISIBLE);
                                int identifier = getResources().getIdentifier("float_menu_bg_land", "drawable", getPackageName());
                                if (identifier > 0 && mMenuView != null) {
                                    mMenuView.setBackgroundResource(identifier);
                                } else {
                                    if (mMenuView != null) {
                                        mMenuView.setBackgroundColor(Color.parseColor("#cc000000"));
                                    }
                                }
                            } else {
                                mListView.setVisibility(View.VISIBLE);
                                if (mMenuView != null) {
                                    mMenuView.setBackgroundColor(Color.parseColor("#cc000000"));
                                }
                            }

                            // When subList has three or more entries, only the first three go to
                            // the grid. When it has two or fewer, the grid uses subList itself. So
                            // position 2 exists only in the three-entry case that more() relies
                            // on.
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

                    // A cancelled request is ignored, so the panel stays without a menu.
                    @Override
                    public void onCancel() {
                        //取消了加载
                    }
                });
    }


    /**
     * Adds a fragment to the container named by layout. It does nothing if either the host or this
     * activity is finishing or destroyed, since the network callback can arrive after either has
     * gone.
     */
    private void addSubFragment(String layout, AbsFragment web) {
        Activity mAct = (Activity) mContext;
        if (mAct == null || mAct.isFinishing() || mAct.isDestroyed() || isFinishing() || isDestroyed()) {
            return;
        }

        FragmentManager mFragmentManager = getFragmentManager();
        FragmentTransaction transaction = null;
        transaction = mFragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the commit succeed even after state was saved, where commit
        // would throw. The transaction adds rather than replaces, so it is meant for the empty
        // initial container.
        transaction.add(ResourceUtil.getId(mContext, layout), web).commitAllowingStateLoss();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Results go to the stored WebFragment first, then to the default handling. When no web page
     * has been opened through replaceFragment, only the default runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


}
