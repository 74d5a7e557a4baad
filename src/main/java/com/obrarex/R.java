package com.obrarex;

public final class R {

    public static final class attr {

        public static final int colorAccent = 0x7f020000;
        public static final int colorPrimary = 0x7f020001;
        public static final int colorPrimaryDark = 0x7f020002;
    }

    public static final class color {

        public static final int colorAccent = 0x7f040026;
        public static final int colorPrimary = 0x7f040027;
        public static final int colorPrimaryDark = 0x7f040028;
        public static final int fswy_transparent = 0x7f040031;
        public static final int taldalia_transparent_color = 0x7f040072;
        public static final int taldalia_whiteBackground = 0x7f040073;
        public static final int staticSplashScreenBackgroundColor = 0x7f040074;
        public static final int tm = 0x7f040000;
    }

    public static final class drawable {

        public static final int activity_background_white = 0x7f060000;
        public static final int app_banner = 0x7f060054;
        public static final int app_icon = 0x7f060055;
        public static final int csgame_update_bg = 0x7f06005d;
        public static final int csgame_update_probar_bg = 0x7f06005e;
        public static final int csgame_update_probar_front = 0x7f06005f;
        public static final int csgame_update_start = 0x7f060060;
        public static final int csgame_update_stop = 0x7f060061;
        public static final int download = 0x7f060001;
        public static final int qqshare = 0x7f060002;
        public static final int qqzone = 0x7f060003;
        public static final int taldalia_app_icon = 0x7f060004;
        public static final int taldalia_background_white = 0x7f0600d4;
        public static final int taldalia_button_background_blue = 0x7f0600d5;
        public static final int taldalia_button_background_white = 0x7f0600d6;
        public static final int taldalia_test_button_backgroud_gray = 0x7f0600d7;
        public static final int taldalia_test_button_backgroud_yellow = 0x7f0600d8;
        public static final int sygame_splash = 0x7f0600d9;
        public static final int test_vector = 0x7f0600dd;
        public static final int timeline = 0x7f060005;
        public static final int utils_toast_bg = 0x7f0600ee;
        public static final int vector = 0x7f0600ef;
        public static final int white_back = 0x7f0600f0;
        public static final int wxshare = 0x7f060006;
    }

    public static final class id {

        public static final int bt_update = 0x7f070051;
        public static final int cancel_tv = 0x7f0701a6;
        public static final int content = 0x7f07019f;
        public static final int cs_close = 0x7f070065;
        public static final int dialog_message = 0x7f0701a8;
        public static final int dismiss = 0x7f0701a7;
        public static final int fm_update_probar = 0x7f070094;
        public static final int img_download = 0x7f0701a5;
        public static final int linear_layout = 0x7f0700c7;
        public static final int open_from_camera = 0x7f0701a0;
        public static final int pay_title = 0x7f0700f5;
        public static final int popup = 0x7f07010b;
        public static final int privacy_content = 0x7f07010c;
        public static final int privacy_content_layout = 0x7f07010d;
        public static final int privacy_hint_icon = 0x7f07010e;
        public static final int privacy_title = 0x7f07010f;
        public static final int privacy_title_layout = 0x7f070110;
        public static final int qq_share = 0x7f0701a3;
        public static final int sy_btn = 0x7f070164;
        public static final int sy_btn_agree = 0x7f070165;
        public static final int sy_btn_disagree = 0x7f070166;
        public static final int sy_btn_protocol = 0x7f070167;
        public static final int tl_share = 0x7f0701a2;
        public static final int tt_app_name = 0x7f0701a9;
        public static final int tv_agreement_content = 0x7f07017d;
        public static final int tv_title = 0x7f070180;
        public static final int tv_update_hint = 0x7f070181;
        public static final int tv_update_probar = 0x7f070182;
        public static final int tv_update_size = 0x7f070183;
        public static final int tv_update_start = 0x7f070184;
        public static final int unitySurfaceView = 0x7f070186;
        public static final int utvBottomIconView = 0x7f07018d;
        public static final int utvLeftIconView = 0x7f07018e;
        public static final int utvRightIconView = 0x7f07018f;
        public static final int utvTopIconView = 0x7f070190;
        public static final int webid_view = 0x7f070195;
        public static final int webview = 0x7f070198;
        public static final int wv_left_layout = 0x7f07019d;
        public static final int wv_protocol_content = 0x7f07019e;
        public static final int wx_share = 0x7f0701a1;
        public static final int zone_share = 0x7f0701a4;
    }

    public static final class layout {

        public static final int bottom_sheet_layout = 0x7f090000;
        public static final int cs_layout = 0x7f09001e;
        public static final int csgame_popup_dialog = 0x7f09001f;
        public static final int csgame_update_dialog = 0x7f090020;
        public static final int lelangf_activity_webid = 0x7f090001;
        public static final int pop_layout = 0x7f090002;
        public static final int popup = 0x7f090064;
        public static final int taldalia_alter_dialog = 0x7f090068;
        public static final int taldalia_bytedance_back_btn_layout = 0x7f090003;
        public static final int taldalia_privacy_landscape = 0x7f090069;
        public static final int taldalia_privacy_landscape_protocol = 0x7f09006a;
        public static final int taldalia_privacy_portrait = 0x7f09006b;
        public static final int taldalia_privacy_portrait_protocol = 0x7f09006c;
        public static final int taldalia_test_privacy_landscape = 0x7f09006d;
        public static final int taldalia_test_privacy_landscape_protocol = 0x7f09006e;
        public static final int taldalia_test_privacy_portrait = 0x7f09006f;
        public static final int taldalia_test_privacy_portrait_protocol = 0x7f090070;
        public static final int sy_cy_splash = 0x7f090072;
        public static final int utils_toast_view = 0x7f090074;
    }

    public static final class mipmap {

        public static final int app_icon = 0x7f0a0000;
        public static final int app_icon_round = 0x7f0a0001;
    }

    public static final class string {

        public static final int FreeformWindowOrientation_landscape = 0x7f0c0000;
        public static final int FreeformWindowOrientation_portrait = 0x7f0c0001;
        public static final int FreeformWindowSize_maximize = 0x7f0c0002;
        public static final int FreeformWindowSize_phone = 0x7f0c0003;
        public static final int FreeformWindowSize_tablet = 0x7f0c0004;
        public static final int app_name = 0x7f0c002c;
        public static final int game_view_content_description = 0x7f0c0031;
        public static final int identifier_hiad_str_2 = 0x7f0c0005;
        public static final int identifier_hiad_str_3 = 0x7f0c0006;
    }

    public static final class style {

        public static final int BaseUnityTheme = 0x7f0d0090;
        public static final int FswyTransparent = 0x7f0d0092;
        public static final int MyPopWindowAnim = 0x7f0d0000;
        public static final int PopupDialogAnim = 0x7f0d00a0;
        public static final int PopupDialogStyle = 0x7f0d00a1;
        public static final int UnityThemeSelector = 0x7f0d0108;
        public static final int UnityThemeSelector_Translucent = 0x7f0d0109;
        public static final int updata_dialog = 0x7f0d0156;
    }

    public static final class anim {

        public static final int csgame_anim_translate_leftin = 0x7f01000d;
        public static final int csgame_anim_translate_leftout = 0x7f01000e;
        public static final int pophidden_anim = 0x7f010000;
        public static final int popshow_anim = 0x7f010001;
    }

    public static final class xml {

        public static final int backup_rules = 0x7f0f0005;
        public static final int cs_file_path = 0x7f0f0000;
        public static final int data_extraction_rules = 0x7f0f0006;
        public static final int file_paths = 0x7f0f0001;
        public static final int network_config = 0x7f0f0002;
        public static final int provide_path = 0x7f0f0003;
        public static final int taldalia_plugin_file_paths = 0x7f0f0004;
    }
}
