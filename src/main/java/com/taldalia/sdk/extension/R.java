package com.taldalia.sdk.extension;

public final class R {
    private R() {}

    public static final class color {
        public static final int taldalia_transparent_color = 0x7f040072;
        public static final int taldalia_whiteBackground = 0x7f040073;

        private color() {
        }
    }

    public static final class drawable {
        public static final int taldalia_background_white = 0x7f0600d4;
        public static final int taldalia_button_background_blue = 0x7f0600d5;
        public static final int taldalia_button_background_white = 0x7f0600d6;
        public static final int taldalia_test_button_backgroud_gray = 0x7f0600d7;
        public static final int taldalia_test_button_backgroud_yellow = 0x7f0600d8;
        public static final int test_vector = 0x7f0600dd;
        public static final int vector = 0x7f0600ef;

        private drawable() {
        }
    }

    public static final class id {
        public static final int dialog_message = 0x7f070084;
        public static final int privacy_content = 0x7f07010c;
        public static final int privacy_content_layout = 0x7f07010d;
        public static final int privacy_hint_icon = 0x7f07010e;
        public static final int privacy_title = 0x7f07010f;
        public static final int privacy_title_layout = 0x7f070110;
        public static final int sy_btn = 0x7f070164;
        public static final int sy_btn_agree = 0x7f070165;
        public static final int sy_btn_disagree = 0x7f070166;
        public static final int sy_btn_protocol = 0x7f070167;
        public static final int tv_agreement_content = 0x7f07017d;
        public static final int wv_protocol_content = 0x7f07019e;

        private id() {
        }
    }

    public static final class layout {
        public static final int taldalia_alter_dialog = 0x7f090068;
        public static final int taldalia_privacy_landscape = 0x7f090069;
        public static final int taldalia_privacy_landscape_protocol = 0x7f09006a;
        public static final int taldalia_privacy_portrait = 0x7f09006b;
        public static final int taldalia_privacy_portrait_protocol = 0x7f09006c;
        public static final int taldalia_test_privacy_landscape = 0x7f09006d;
        public static final int taldalia_test_privacy_landscape_protocol = 0x7f09006e;
        public static final int taldalia_test_privacy_portrait = 0x7f09006f;
        public static final int taldalia_test_privacy_portrait_protocol = 0x7f090070;

        private layout() {
        }
    }

    public static final class xml {
        public static final int taldalia_plugin_file_paths = 0x7f0f0004;

        private xml() {
        }
    }
}
