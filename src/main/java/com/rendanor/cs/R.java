package com.rendanor.cs;

public final class R {
  public static final class anim {
    public static final int csgame_anim_translate_leftin = 2130771981;

    public static final int csgame_anim_translate_leftout = 2130771982;

    public static final int pophidden_anim = 2130771968;

    public static final int popshow_anim = 2130771969;
  }

  public static final class attr {
    public static final int colorAccent = 2130837504;

    public static final int colorPrimary = 2130837505;

    public static final int colorPrimaryDark = 2130837506;
  }

  public static final class color {
    public static final int colorAccent = 2130968614;

    public static final int colorPrimary = 2130968615;

    public static final int colorPrimaryDark = 2130968616;

    public static final int fswy_transparent = 2130968625;

    /**
     * 透明色
     */
    public static final int taldalia_transparent_color = 2130968690;

    public static final int taldalia_whiteBackground = 2130968691;

    public static final int staticSplashScreenBackgroundColor = 2130968692;

    public static final int tm = 2130968576;
  }

  public static final class drawable {
    public static final int activity_background_white = 2131099648;

    public static final int app_banner = 2131099732;

    public static final int app_icon = 2131099733;

    public static final int csgame_update_bg = 2131099741;

    public static final int csgame_update_probar_bg = 2131099742;

    public static final int csgame_update_probar_front = 2131099743;

    public static final int csgame_update_start = 2131099744;

    public static final int csgame_update_stop = 2131099745;

    public static final int download = 2131099649;

    public static final int qqshare = 2131099650;

    public static final int qqzone = 2131099651;

    public static final int taldalia_app_icon = 2131099652;

    public static final int taldalia_background_white = 2131099860;

    public static final int taldalia_button_background_blue = 2131099861;

    public static final int taldalia_button_background_white = 2131099862;

    public static final int taldalia_test_button_backgroud_gray = 2131099863;

    public static final int taldalia_test_button_backgroud_yellow = 2131099864;

    public static final int sygame_splash = 2131099865;

    public static final int test_vector = 2131099869;

    public static final int timeline = 2131099653;

    public static final int utils_toast_bg = 2131099886;

    public static final int vector = 2131099887;

    public static final int white_back = 2131099888;

    public static final int wxshare = 2131099654;
  }

  public static final class id {
    public static final int bt_update = 2131165265;

    public static final int cancel_tv = 2131165606;

    public static final int content = 2131165599;

    public static final int cs_close = 2131165285;

    public static final int dialog_message = 2131165608;

    public static final int dismiss = 2131165607;

    public static final int fm_update_probar = 2131165332;

    public static final int img_download = 2131165605;

    public static final int linear_layout = 2131165383;

    public static final int open_from_camera = 2131165600;

    public static final int pay_title = 2131165429;

    public static final int popup = 2131165451;

    public static final int privacy_content = 2131165452;

    public static final int privacy_content_layout = 2131165453;

    public static final int privacy_hint_icon = 2131165454;

    public static final int privacy_title = 2131165455;

    public static final int privacy_title_layout = 2131165456;

    public static final int qq_share = 2131165603;

    public static final int sy_btn = 2131165540;

    public static final int sy_btn_agree = 2131165541;

    public static final int sy_btn_disagree = 2131165542;

    public static final int sy_btn_protocol = 2131165543;

    public static final int tl_share = 2131165602;

    public static final int tt_app_name = 2131165609;

    public static final int tv_agreement_content = 2131165565;

    public static final int tv_title = 2131165568;

    public static final int tv_update_hint = 2131165569;

    public static final int tv_update_probar = 2131165570;

    public static final int tv_update_size = 2131165571;

    public static final int tv_update_start = 2131165572;

    public static final int unitySurfaceView = 2131165574;

    public static final int utvBottomIconView = 2131165581;

    public static final int utvLeftIconView = 2131165582;

    public static final int utvRightIconView = 2131165583;

    public static final int utvTopIconView = 2131165584;

    public static final int webid_view = 2131165589;

    public static final int webview = 2131165592;

    public static final int wv_left_layout = 2131165597;

    public static final int wv_protocol_content = 2131165598;

    public static final int wx_share = 2131165601;

    public static final int zone_share = 2131165604;
  }

  public static final class layout {
    public static final int bottom_sheet_layout = 2131296256;

    public static final int lelangf_activity_webid = 2131296257;

    public static final int pop_layout = 2131296258;

    public static final int taldalia_bytedance_back_btn_layout = 2131296259;

    public static final int cs_layout = 2131296286;

    public static final int csgame_popup_dialog = 2131296287;

    public static final int csgame_update_dialog = 2131296288;

    public static final int popup = 2131296356;

    public static final int taldalia_alter_dialog = 2131296360;

    public static final int taldalia_privacy_landscape = 2131296361;

    public static final int taldalia_privacy_landscape_protocol = 2131296362;

    public static final int taldalia_privacy_portrait = 2131296363;

    public static final int taldalia_privacy_portrait_protocol = 2131296364;

    public static final int taldalia_test_privacy_landscape = 2131296365;

    public static final int taldalia_test_privacy_landscape_protocol = 2131296366;

    public static final int taldalia_test_privacy_portrait = 2131296367;

    public static final int taldalia_test_privacy_portrait_protocol = 2131296368;

    public static final int sy_cy_splash = 2131296370;

    public static final int utils_toast_view = 2131296372;
  }

  public static final class mipmap {
    public static final int app_icon = 2131361792;

    public static final int app_icon_round = 2131361793;
  }

  public static final class string {
    public static final int FreeformWindowOrientation_landscape = 2131492864;

    public static final int FreeformWindowOrientation_portrait = 2131492865;

    public static final int FreeformWindowSize_maximize = 2131492866;

    public static final int FreeformWindowSize_phone = 2131492867;

    public static final int FreeformWindowSize_tablet = 2131492868;

    public static final int identifier_hiad_str_2 = 2131492869;

    public static final int identifier_hiad_str_3 = 2131492870;

    public static final int app_name = 2131492908;

    public static final int game_view_content_description = 2131492913;
  }

  public static final class style {
    public static final int BaseUnityTheme = 2131558544;

    public static final int FswyTransparent = 2131558546;

    public static final int MyPopWindowAnim = 2131558400;

    public static final int PopupDialogAnim = 2131558560;

    public static final int PopupDialogStyle = 2131558561;

    public static final int UnityThemeSelector = 2131558664;

    public static final int UnityThemeSelector_Translucent = 2131558665;

    public static final int updata_dialog = 2131558742;
  }

  public static final class xml {
    public static final int backup_rules = 2131689477;

    public static final int cs_file_path = 2131689472;

    public static final int data_extraction_rules = 2131689478;

    public static final int file_paths = 2131689473;

    public static final int network_config = 2131689474;

    public static final int provide_path = 2131689475;

    public static final int taldalia_plugin_file_paths = 2131689476;
  }
}
