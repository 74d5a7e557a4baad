/*
 * Lists resource names as string constants, grouped in nested classes named after Android's
 * resource types: id, layout, menu, string, style, dimen, drawable, color, attr and anim. No value
 * here is an integer resource ID. Each value is the bare name, so it has to be turned into an ID
 * at run time from the name plus a type string, for example with Resources.getIdentifier(name,
 * type, packageName). The nested class a constant sits in tells which type string goes with it.
 * The class keeps no state and has no methods, so there is no call order to respect.
 */
package com.cs.csgamesdk.util;

/**
 * 可用以对资源文件的引用，包括 字符串、图片、布局文件等 。
 */
public  final class KR {
	/**
	 * Names of view ids, to be paired with the type "id" when resolved by name.
	 */
	public static final  class id{	
		/**
		 * Every field here is a static final String set from a literal, which makes it a
		 * compile-time constant: Java copies the literal into each class that reads it. A changed
		 * value reaches those classes only when they are recompiled as well.
		 */
		public static final String wv_qqlogin="wv_qqlogin";
	    /**
	     * The same text also appears as string.action_settings. The two do not clash because a
	     * by-name lookup also takes the resource type, so "id" and "string" resolve to different
	     * resources.
	     */
	    public static final String action_settings = "action_settings";
	    public static final String  server_webview="server_webview";
	    public static final String  gameservice_webview="gameservice_webview";
	    public static final String  broadcast_webview="broadcast_webview";
	    public static final String  gameservice_close="gameservice_close";
	    public static final String qqwebview="qqwebview";
	    /**
	     * Only the string value, not the field name, exists at run time. Resource names are
	     * matched exactly and case-sensitively, so the value must equal the id declared in the
	     * layout XML letter for letter.
	     */
	    public static final String  txt_accountfind_username="txt_accountfind_username";
	    public static final String  txt_accountfind_logintime="txt_accountfind_logintime";
	    public static final String  txt_accountfind_logStringime="txt_accountfind_logStringime";

	    public static final String cs_tips_iv_close="cs_tips_iv_close";
	    public static final String cs_tv_mobile_login_by_password="cs_tv_mobile_login_by_password";
	    public static final String cs_tv_mobile_login_by_message="cs_tv_mobile_login_by_message";
	    public static final String cs_edit_auth_code="cs_edit_auth_code";
	    public static final String cs_btn_get_auth_code="cs_btn_get_auth_code";
	    public static final String et_bindphone_phonenumber = "et_bindphone_phonenumber";
	    public static final String et_bindphone_validate = "et_bindphone_validate";
	    public static final String btn_bindphone_validatecode = "btn_bindphone_validatecode";
	    public static final String btn_bindphone_bind = "btn_bindphone_bind";
	    public static final String txt_bindphone_username= "txt_bindphone_username";
	    /**
	     * Unlike its neighbours, this value is not the same as the field name. Lookups use the
	     * value as written, so the layout id must read txt_moblie_login, and a search of the XML
	     * for the field name will not find it.
	     */
	    public static final String  txt_mobile_login="txt_moblie_login";
	    
	    public static final String img_back = "img_back";
	    public static final String iv_back_dialog = "iv_back_dialog";
	    public static final String iv_close_dialog = "iv_close_dialog";
	    public static final String iv_close = "iv_close";
	    public static final String tv_title = "tv_title";
	    public static final String img_login_more = "img_login_more";
	    public static final String txt_login_forget_password = "txt_login_forget_password";
	    public static final String txt_login_register = "txt_login_register";
	    public static final String img_login_qqlogin = "img_login_qqlogin";
	    /**
	     * login_rlayout_ and login_img_ put the screen word first, while other login ids such as
	     * et_login_username put it in the middle. The order of the parts is set by the layout XML,
	     * not by any rule in this class.
	     */
	    public static final String login_rlayout_username="login_rlayout_username";
	    public static final String login_rlayout_password="login_rlayout_password";
	    public static final String login_img_username="login_img_username";
	    public static final String login_img_password="login_img_password";
	    public static final String txt_login_service = "txt_login_service";	    
	    public static final String et_login_username = "et_login_username";
	    public static final String et_login_phone = "et_login_phone";
	    public static final String et_login_password = "et_login_password";
	    public static final String btn_login_login = "btn_login_login";
	    public static final String et_register_username = "et_register_username";
	    public static final String et_register_password = "et_register_password";
	    public static final String cbx_register_jq_procotol = "cbx_register_jq_procotol";
	    public static final String txt_register_agree_jq_protocol = "txt_register_agree_jq_protocol";
	    public static final String txt_register_jq_protocol = "txt_register_jq_protocol";
	    public static final String txt_register_agree = "txt_register_agree";
	    public static final String txt_register_back_login = "txt_register_back_login";
	    public static final String btn_register_register = "btn_register_register";
	    public static final String btn_mobile_register = "btn_mobile_register";
	    public static final String btn_mobile_login_step1 = "btn_mobile_login_step1";
	    public static final String btn_mobile_login_step2 = "btn_mobile_login_step2";

	    /**
	     * Prefixes such as lv_, txt_, img_, btn_ and et_ are part of the resource name itself.
	     * Changing one here without changing the layout makes the lookup miss.
	     */
	    public static final String lv_moregame="lv_moregame";
	    public static final String img_moregame_icon="img_moregame_icon";
	    public static final String txt_moregame_name="txt_moregame_name";
	    public static final String txt_moregame_type="txt_moregame_type";
	    public static final String btn_moregame_download="btn_moregame_download";
	    public static final String et_name="et_name";
	    /**
	     * Generic ids such as textView1 to textView4, textView7 and radio0 to radio3 are unique
	     * only within the package's single id namespace, not per screen. The same name declared in
	     * another layout is the same id, so these constants resolve to a view in whichever layout
	     * is being searched.
	     */
	    public static final String textView4="textView4";
	    public static final String textView3="textView3";
	    public static final String radio3 = "radio3";
	    public static final String textView7="textView7";
	    public static final String radio2="radio2";
	    public static final String textView2="textView2";
	    public static final String radio0="radio0";
	    public static final String textView1="textView1";
	    public static final String radio1="radio1";
	    
	    public static final String btn_ll="btn_ll";
	    public static final String cs_float_idcard="cs_float_idcard";
	    public static final String iv_quit = "iv_quit";
	    
	    public static final String cs_floatbtn_vpager="cs_floatbtn_vpager";
	    public static final String ll_csfloat_hint="ll_csfloat_hint";
	    public static final String btn_click="btn_click";
	    public static final String imageView1="imageView1";
	    public static final String imageView2="imageView2";
	    public static final String img_floatmenu_photo="img_floatmenu_photo";
	    public static final String txt_floatmenu_title="txt_floatmenu_title";
	    public static final String txt_floatmenu_service="txt_floatmenu_service";
	    public static final String txt_floatmenu_username="txt_floatmenu_username";
	    public static final String txt_floatmenu_phone="txt_floatmenu_phone";
	    public static final String txt_floatmenu_game="txt_floatmenu_game";
	    public static final String txt_floatmenu_QQgamegroup="txt_floatmenu_QQgamegroup";
	    public static final String txt_floatmenu_certf="txt_floatmenu_certf";
	    public static final String txt_floatmenu_hide="txt_floatmenu_hide";
	    public static final String cs_floatmenu_account_manager="cs_floatmenu_account_manager";
	    public static final String cs_floatmenu_rgroup="cs_floatmenu_rgroup";
	    public static final String img_floatmenu_back="img_floatmenu_back";
	    
	    public static final String notic_back="notic_back";
	    public static final String tv_notic_title="tv_notic_title";
	    public static final String wb_notice="wb_notice";
	    /**
	     * progressBar1, button1 and button2 follow the same generic pattern. Their camel-case
	     * letters must be kept exactly, since names are matched case-sensitively.
	     */
	    public static final String progressBar1="progressBar1";
	    public static final String txt_safepay1="txt_safepay1";
	    public static final String txt_pay_close="txt_pay_close";
	    public static final String button1="button1";
	    public static final String button2="button2";
	    public static final String txt_gamename1="txt_gamename1";
	    public static final String txt_gameserver1="txt_gameserver1";
	    public static final String txt_username1="txt_username1";
	    public static final String txt_wxpay1="txt_wxpay1";
	    public static final String btn_call_wxpay="btn_call_wxpay";
	    public static final String ll_csfloat_right_hint="ll_csfloat_right_hint";
	    public static final String ll_floatview_left_extends="ll_floatview_left_extends";
	    public static final String ll_floatview_right_extends="ll_floatview_right_extends";
	    public static final String iv_floatview_left="iv_floatview_left";
	    public static final String lv_account_msg="lv_account_msg";
	    
	    public static final String et_modifypwd_oldpassword="et_modifypwd_oldpassword";
	    public static final String et_modifypwd_newpassword="et_modifypwd_newpassword";
	    public static final String et_modifypwd_repeatpassword="et_modifypwd_repeatpassword";
	    public static final String img_modifypwd_back="img_modifypwd_back";
	    public static final String txt_modifypwd_username="txt_modifypwd_username";
	    public static final String btn_modifypwd_modify="btn_modifypwd_modify";
	    public static final String rl_cancel="rl_cancel";
	    public static final String tv_cancel="tv_cancel";   
	    public static final String tv_submit="tv_submit";
	    public static final String txt_selectqueston_question="txt_selectqueston_question";
	    public static final String et_mobilefindpwd_username="et_mobilefindpwd_username";
	    public static final String et_mobilefindpwd_newpwd="et_mobilefindpwd_newpwd";
	    public static final String et_mobilefindpwd_validatacode="et_mobilefindpwd_validatacode";
	    public static final String btn_mobilefindpwd_validatecode="btn_mobilefindpwd_validatecode";
	    public static final String btn_mobilefindpwd_submit="btn_mobilefindpwd_submit";
	    public static final String img_findpwd_back="img_findpwd_back";
	    public static final String cs_findpwd_mobilefindpwd="cs_findpwd_mobilefindpwd";
	    public static final String cs_findpwd_accountfindpwd="cs_findpwd_accountfindpwd";
	    public static final String cs_findpwd_questionfindpwd="cs_findpwd_questionfindpwd";
	    public static final String cs_findpwd_rgroup="cs_findpwd_rgroup";
	    public static final String lv_accountfind_account="lv_accountfind_account";
	    public static final String cs_lv_selectquestion="cs_lv_selectquestion";
	    public static final String rl_bind_mobile="rl_bind_mobile";
	    public static final String ll_bind_mobile_succ="ll_bind_mobile_succ";
	    public static final String btn_bind_mobilel_close="btn_bind_mobilel_close";
	    public static final String lv_bind_mobile="lv_bind_mobile";

	    public static final String tv_gitdes="tv_gitdes";
	    public static final String tv_gittitle="tv_gittitle";
	    public static final String tv_gitcode="tv_gitcode";
	    
	    public static final String img_contactus_back="img_contactus_back";
	    public static final String txt_contactus_email="txt_contactus_email";
	    public static final String txt_contactus_phone="txt_contactus_phone";
	    public static final String txt_bulletin="txt_bulletin";
	    public static final String jq_yibaopay_webview="jq_yibaopay_webview";//pay webview
	    
	    public static final String cs_lv_miltiaccount="cs_lv_miltiaccount";
	    public static final String txt_multiaccount_username="txt_multiaccount_username";
	    public static final String txt_multiaccount_gamename="txt_multiaccount_gamename";
	    public static final String img_multiaccount_delete="img_multiaccount_delete";
	    public static final String img_multiaccount_appicon="img_multiaccount_appicon";
	    
	    public static final String btn_accountmanager_loginout="btn_accountmanager_loginout"; // 注销
	    /**
	     * Words shared with layout names, such as cs_dialog_progress, create no link: each lookup
	     * pairs a name with its own type.
	     */
	    public static final String txt_progress_dialog = "txt_progress_dialog";
	    
	    // vip启动礼包
	    public static final String tv_des = "tv_des";
	    public static final String iv_vip_gift = "iv_vip_gift";
	    public static final String tv_gift_code = "tv_gift_code"; // 礼包标题
	    public static final String tv_gift_tips = "tv_gift_tips"; // 礼包内容
	    public static final String btn_copy_gift_code = "btn_copy_gift_code"; // 复制激活码按钮
	    
	    public static final String tv_discount= "tv_discount"; // 充值折扣提示
	    public static final String tv_discount_amount= "tv_discount_amount"; // 充值折扣比例
	    
	    public static final String tv_content= "tv_content"; // 礼包内容
	    public static final String txt_paycode= "txt_paycode"; // 二维码支付界面 标题
	    public static final String img_pay_back="img_pay_back";
	    public static final String img_paycode_back="img_paycode_back";
	    
	    public static final String btn_yibaopay = "btn_yibaopay";//易宝支付按钮
	    public static final String wx_webview = "wx_webview";
	    public static final String rgp_autologin_progress = "rgp_autologin_progress";
	    public static final String txt_autologin_title = "txt_autologin_title";
	    public static final String txt_autologin_username = "txt_autologin_username";
	    public static final String btn_autologin_cancel = "btn_autologin_cancel";
	    public static final String cs_bulletin_close = "cs_bulletin_close";
	    
	    public static final String btn_closefloatmenu_cancel = "btn_closefloatmenu_cancel";
	    public static final String btn_closefloatmenu_positive = "btn_closefloatmenu_positive";
	    
	    public static final String iv_group_wechat_guide = "iv_group_wechat_guide";
	    
	    public static final String lv_wechat_public = "lv_wechat_public";
	    public static final String lv_wechat_public_content = "lv_wechat_public_content";
	    
	    public static final String sv_bullet_content = "sv_bullet_content";
	    public static final String tv_bullet_title = "tv_bullet_title";
	    
	    public static final String im_wxpay = "im_wxpay";
	    public static final String im_alipay = "im_alipay";
	    public static final String im_qqpay = "im_qqpay";
	    public static final String im_official_wxpay = "im_official_wxpay";
	    public static final String im_yibaopay = "im_yibaopay";
	    
	    public static final String rlayout_accountmanager_modifypassword = "rlayout_accountmanager_modifypassword";
	    public static final String rlayout_accountmanager_bindphone = "rlayout_accountmanager_bindphone";

	    public static final String cs_certf_idcard = "cs_certf_idcard";
	    public static final String ll_certf_details = "ll_certf_details";
	    public static final String ll_certf_succ = "ll_certf_succ";

	    /**
	     * tv_cancle is a separate name from tv_cancel above. Each resolves only to a view declared
	     * with exactly that spelling, so the two constants cannot stand in for each other.
	     */
	    public static final String tv_cancle = "tv_cancle";
	    /**
	     * myProgressBar keeps its capital letters in the value, so a lookup with a lowercased name
	     * would not match.
	     */
	    public static final String myProgressBar = "myProgressBar";
	    public static final String bt_ok = "bt_ok";

	    public static final String cs_floatmenu_game_service = "cs_floatmenu_game_service";
	    public static final String cs_floatmenu_more_game = "cs_floatmenu_more_game";
	    public static final String cs_vpager = "cs_vpager";
	    public static final String et_idcard = "et_idcard";
	    public static final String img_bindphone_back = "img_bindphone_back";
	    public static final String img_ours_back = "img_ours_back";
	    public static final String lv_vip_gift = "lv_vip_gift";
	    public static final String relativeLayout1 = "relativeLayout1";
	    public static final String relativeLayout2 = "relativeLayout2";
	    public static final String relativeLayout3 = "relativeLayout3";
	    public static final String relativeLayout4 = "relativeLayout4";
	    public static final String relativeLayout5 = "relativeLayout5";
	    public static final String textView_wechat_public_content = "textView_wechat_public_content";
	    public static final String txt_agreement_close = "txt_agreement_close";
	    public static final String txt_bulletin_title = "txt_bulletin_title";
	    public static final String txt_floatmenu_account = "txt_floatmenu_account";
	    public static final String web_agreement = "web_agreement";
	    /**
	     * webview is the bare name, distinct from the prefixed ids above such as wb_notice,
	     * wx_webview or server_webview. Each constant reaches only the view with that exact id.
	     */
	    public static final String webview = "webview";

	}
	//view
	public static final  class layout {
	    /**
	     * activity_main and webview_layout carry no cs_ prefix, unlike the rest of this class. The
	     * prefix is part of the name, so it cannot be added here without renaming the file too.
	     */
	    public static final String activity_main = "activity_main";
	    public static final String webview_layout = "webview_layout";
	    public static final String cs_fragment_account_manager = "cs_fragment_account_manager";	    
	    public static final String cs_adapter_accountfind="cs_adapter_accountfind";
	    public static final String cs_webview_server="cs_webview_server";
	    public static final String cs_dialog_bind_mobile="cs_dialog_bind_mobile";
	    public static final String cs_dialog_bulletin="cs_dialog_bulletin";
	    public static final String cs_dialog_certf="cs_dialog_certf";
	    public static final String cs_dialog_certf_succ="cs_dialog_certf_succ";
	    public static final String cs_dialog_mobilefind="cs_dialog_mobilefind";
	    public static final String cs_dialog_modifypwd="cs_dialog_modifypwd";
	    public static final String cs_dialog_progress="cs_dialog_progress";
	    public static final String cs_dialog_register="cs_dialog_register";
	    public static final String cs_dialog_rename="cs_dialog_rename";
	    public static final String cs_dialog_vip_gift="cs_dialog_vip_gift";
	    public static final String cs_adapter_more_game="cs_adapter_more_game";
	    public static final String cs_fragment_more_game="cs_fragment_more_game";
	    public static final String cs_dialog_agreement="cs_dialog_agreement";
	    public static final String cs_dialog_contactus="cs_dialog_contactus";
	    public static final String cs_webview_broadcast="cs_webview_broadcast";
	    public static final String cs_activity_findpwd="cs_activity_findpwd";
	    public static final String cs_fragment_mobilefindpwd="cs_fragment_mobilefindpwd";
	    public static final String cs_adapter_selectquesion="cs_adapter_selectquesion";
	    public static final String cs_fragment_accountfind="cs_fragment_accountfind";
	    public static final String cs_floatmenu_right_item="cs_floatmenu_right_item";
	    public static final String cs_popup_selectquestion="cs_popup_selectquestion";
	    public static final String cs_dialog_quit="cs_dialog_quit";
	    public static final String cs_dialog_pay="cs_dialog_pay";
	    public static final String cs_safepay_dialog= "cs_safepay_dialog";
	    public static final String cs_dialog_wechat_gift="cs_dialog_wechat_gift";
	    public static final String cs_floatmenu_left_item="cs_floatmenu_left_item";
	    public static final String cs_webview_ours="cs_webview_ours";
	    public static final String cs_dialog_qqlogin="cs_dialog_qqlogin";
	    
	    /**
	     * One of these names is a prefix of the other, but that has no effect, since matching is
	     * always on the whole name.
	     */
	    public static final String cs_dialog_login = "cs_dialog_login";
	    public static final String cs_dialog_login_autologin = "cs_dialog_login_autologin";

	    public static final String cs_wx_webview_layout = "cs_wx_webview_layout";
	    
	    public static final String cs_activity_floatbutton_options = "cs_activity_floatbutton_options";
	    public static final String cs_dialog_close_floatbutton = "cs_dialog_close_floatbutton";
	    
	    public static final String cs_yibaopay_dialog = "cs_yibaopay_dialog";//二维码界面支付布局
	    public static final String cs_activity_wxpay="cs_activity_wxpay";
	    public static final String cs_show_tips = "cs_show_tips"; // 提示界面

        public static final String cs_phone_login_auth_code = "cs_phone_login_auth_code";
        public static final String cs_phone_login_by_psw = "cs_phone_login_by_psw";

	    public static final String cs_show_gitcode="cs_show_gitcode";

	    public static final String cs_account_msg = "cs_account_msg";
	    public static final String cs_adapter_miltiaccount = "cs_adapter_miltiaccount";
	    public static final String cs_floatview_left = "cs_floatview_left";
	    public static final String cs_floatview_right = "cs_floatview_right";
	    public static final String cs_phone_login = "cs_phone_login";
	    public static final String cs_popup_miltiaccount = "cs_popup_miltiaccount";
	    public static final String cs_webview_agreement = "cs_webview_agreement";
	    public static final String cs_webview_vip_server = "cs_webview_vip_server";

	}
	/**
	 * Menu resource names, paired with the type "menu"; main names a file under res/menu.
	 */
	public static final class menu {
	    public static final String main = "main";
	}
	/**
	 * String resource names, paired with the type "string". The values are name attributes of
	 * entries in values XML, and the text itself lives there, not here.
	 */
	public static final class string {
	    public static final String app_name = "app_name";
	    public static final String action_settings = "action_settings";
	    public static final String hello_world = "hello_world";
	}
	/**
	 * Style names, paired with the type "style". Styles are declared by a name attribute in values
	 * XML rather than by a file name, so capitals are allowed here, unlike layout or drawable
	 * names.
	 */
	public static final  class style  {
	    /**
	     * The first four values add a CS prefix that the field names lack, and MyDialogStyle maps
	     * to CSDialogStyle, dropping the My. Code must pass the value, and the XML must declare
	     * the style under that prefixed name. The last three values match their field names.
	     */
	    public static final String AppBaseTheme = "CSAppBaseTheme";
	    public static final String AppTheme = "CSAppTheme";
	    public static final String MyDialogStyle = "CSDialogStyle";
	    public static final String NotAnimationDialogStyle="CSNotAnimationDialogStyle";
	    public static final String activityAnimation = "activityAnimation";
	    public static final String myDialogAnim="myDialogAnim";
	    public static final String popwindow_anim_style="popwindow_anim_style";
	    
}
	/**
	 * Dimension names, paired with the type "dimen". A by-name lookup yields the dimen's ID, and
	 * reading its size from that ID is a separate step.
	 */
	public static final class dimen {
	    public static final String activity_horizontal_margin = "activity_horizontal_margin";
	    public static final String activity_vertical_margin = "activity_vertical_margin";
	}
	
	
	/**
	 * Drawable names, paired with the type "drawable". Each name is a file name without extension,
	 * so the rule of lowercase letters, digits and underscores applies, and every value must be
	 * spelled exactly as its file.
	 */
	public static final class drawable {
		public static final String ic_launcher = "ic_launcher";
		public static final String cs_login_dialog_backgroud="cs_login_dialog_backgroud";
		public static final String cs_login_input="cs_login_input";
		public static final String cs_login_head="cs_login_head";
		public static final String cs_et_input="cs_et_input";
		public static final String cs_back="cs_back";
		public static final String cs_login_close="cs_login_close";
		public static final String cs_relayout_click_selector="cs_relayout_click_selector";
		public static final String cs_textview_selector="cs_textview_selector";
		public static final String cs_access="cs_access" ;
		public static final String cs_register_checed="cs_register_checed" ;
		public static final String cs_register_uncheced="cs_register_uncheced" ;
		public static final String cs_validatecode_btn_selector="cs_validatecode_btn_selector";
		public static final String cs_login_logo ="cs_login_logo";
		public static final String cs_login_password ="cs_login_password";
		public static final String cs_login_username ="cs_login_username";
		public static final String cs_login_qq ="cs_login_qq";
		public static final String cs_progress_drawable="cs_progress_drawable";
		public static final String cs_login_btn_selector="cs_login_btn_selector";
	    public static final String cs_login_moredown="cs_login_moredown"; 
	    public static final String cs_login_moreup="cs_login_moreup";
	    public static final String cs_login_cancel_selector="cs_login_cancel_selector";
	    public static final String cs_gray_bg1="cs_gray_bg1";
	    public static final String cs_float_main="cs_float_main";
	    public static final String cs_float_more_game="cs_float_more_game";
	    public static final String cs_float_hide="cs_float_hide";
	    public static final String cs_float_accout_manager="cs_float_accout_manager";
	    public static final String cs_float_game_service="cs_float_game_service";
	    public static final String cs_red_btn_selector="cs_red_btn_selector";
	    public static final String cs_multiaccount_listselector="cs_multiaccount_listselector";
	    public static final String cs_douyin_login = "cs_douyin_login";
	    public static final String cs_wechat_login = "cs_wechat_login";
	    public static final String cs_self="cs_self";
	    public static final String cs_accountfind_devider="cs_accountfind_devider";
	    
	    public static final String cs_login_dot_select = "cs_login_dot_select";
	    public static final String cs_autologin_dot_selector = "cs_autologin_dot_selector";
	    public static final String cs_login_dot_unselect = "cs_login_dot_unselect";
	    public static final String cs_progress_background = "cs_progress_background";
	    
	    public static final String cs_floatmenu_main = "cs_floatmenu_main";
	    
	    /**
	     * Nine names in three groups (left, center, right), each with selector, checked and
	     * unchecked forms. Each is a separate constant, so nothing in this class ties the three of
	     * a group together, and renaming one resource means updating only its own value.
	     */
	    public static final String cs_findpwd_rbtn_left_selector="cs_findpwd_rbtn_left_selector";
	    public static final String cs_findpwd_rbtn_left_checked="cs_findpwd_rbtn_left_checked";
	    public static final String cs_findpwd_rbtn_left_unchecked="cs_findpwd_rbtn_left_unchecked";
	    public static final String cs_findpwd_rbtn_center_selector="cs_findpwd_rbtn_center_selector";
	    public static final String cs_findpwd_rbtn_center_checked="cs_findpwd_rbtn_center_checked";
	    public static final String cs_findpwd_rbtn_center_unchecked="cs_findpwd_rbtn_center_unchecked";
	    public static final String cs_findpwd_rbtn_right_selector="cs_findpwd_rbtn_right_selector";
	    public static final String cs_findpwd_rbtn_right_checked="cs_findpwd_rbtn_right_checked";
	    public static final String cs_findpwd_rbtn_right_unchecked="cs_findpwd_rbtn_right_unchecked";
	    /**
	     * This selector is filed under drawable, while the checked and unchecked text colors of
	     * the same name sit under color below. Each must be looked up with the type of the class
	     * it is in.
	     */
	    public static final String cs_findpwd_rbtn_textcolor_selector="cs_findpwd_rbtn_textcolor_selector";

	    public static final String cs_check_selector="cs_check_selector";

	    public static final String cs_http_progress = "cs_http_progress";
	    public static final String cs_test_btn_selector = "cs_test_btn_selector";

	}
	
	/**
	 * Color resource names, paired with the type "color"; the values are name attributes in values
	 * XML.
	 */
	public static final class color{
		public static final String cs_text_blue2="cs_text_blue2";
		public static final String cs_text_black0="cs_text_black0";
		public static final String cs_findpwd_rbtn_textcolor_checked="cs_findpwd_rbtn_textcolor_checked";
		public static final String cs_findpwd_rbtn_textcolor_unchecked="cs_findpwd_rbtn_textcolor_unchecked";
		public static final String cs_text_red="cs_text_red";
	}
	
	/**
	 * Attribute names, paired with the type "attr". A by-name lookup gives an attribute ID, not a
	 * value. Case matters here too: bgradius is all lowercase while bgTextColor is camel case.
	 */
	public static final class attr{
		public static final String bgText="bgText";
		public static final String bgTextColor="bgTextColor";
		public static final String bgradius="bgradius";
		public static final String bgprogressColor="bgprogressColor";
		public static final String bgmaxColor="bgmaxColor";
	}
	
	/**
	 * Animation names, paired with the type "anim". Each is a file name without extension, and
	 * every in, out, left or right variant is its own resource with its own constant.
	 */
	public static final class anim {
		public static final String cs_activity_anim_enter="cs_activity_anim_enter";
		public static final String cs_activity_anim_exit="cs_activity_anim_exit";
		public static final String cs_anim_popup_enter="cs_anim_popup_enter";
		public static final String cs_anim_translate_in="cs_anim_translate_in";
		public static final String cs_anim_translate_out="cs_anim_translate_out";
		public static final String cs_slide_left_in="cs_slide_left_in";
		public static final String cs_slide_right_in="cs_slide_right_in";
		public static final String cs_slide_left_out="cs_slide_left_out";
		public static final String cs_slide_right_out="cs_slide_right_out";
	}
	
}
