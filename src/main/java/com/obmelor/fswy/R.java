package com.obmelor.fswy;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int csgame_anim_translate_leftin = 2130771981;
        public static final int csgame_anim_translate_leftout = 2130771982;
        private anim() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2130968614;
        public static final int colorPrimary = 2130968615;
        public static final int colorPrimaryDark = 2130968616;
        public static final int fswy_transparent = 2130968625;
        private color() {
        }
    }

    public static final class drawable {
        public static final int app_icon = 2131099733;
        public static final int csgame_update_bg = 2131099741;
        public static final int csgame_update_probar_bg = 2131099742;
        public static final int csgame_update_probar_front = 2131099743;
        public static final int csgame_update_start = 2131099744;
        public static final int csgame_update_stop = 2131099745;
        public static final int ic_launcher = 2131099747;
        public static final int sygame_splash = 2131099865;
        public static final int white_back = 2131099888;
        private drawable() {
        }
    }

    public static final class id {
        public static final int bt_update = 2131165265;
        public static final int cs_close = 2131165285;
        public static final int fm_update_probar = 2131165332;
        public static final int linear_layout = 2131165383;
        public static final int pay_title = 2131165429;
        public static final int tv_title = 2131165568;
        public static final int tv_update_hint = 2131165569;
        public static final int tv_update_probar = 2131165570;
        public static final int tv_update_size = 2131165571;
        public static final int tv_update_start = 2131165572;
        public static final int webview = 2131165592;
        public static final int wv_left_layout = 2131165597;
        private id() {
        }
    }

    public static final class layout {
        public static final int cs_layout = 2131296286;
        public static final int csgame_popup_dialog = 2131296287;
        public static final int csgame_update_dialog = 2131296288;
        public static final int sy_cy_splash = 2131296370;
        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131492908;
        private string() {
        }
    }

    public static final class style {
        public static final int FswyTransparent = 2131558546;
        public static final int PopupDialogAnim = 2131558560;
        public static final int PopupDialogStyle = 2131558561;
        public static final int updata_dialog = 2131558742;
        private style() {
        }
    }

    public static final class xml {
        public static final int cs_file_path = 2131689472;
        public static final int provide_path = 2131689475;
        private xml() {
        }
    }

}
