/*
 * Groups Android resource names into nested classes named after resource types (string, menu,
 * layout, id, style), with each constant's value spelling its own field name. The drawable, dimen,
 * color, attr and anim groups hold no entries.
 */
package com.rentetix.master.utils;

/**
 * Resource names, looked up by name at runtime.
 */
public final class KR {

    //资源类型:  string
    public static final class string {

        /**
         * Values must match resource names exactly; nothing ties them to the resources at compile
         * time, so renaming a resource means changing the matching string here.
         */
        public static final String action_settings = "action_settings";
        public static final String app_name = "app_name";
    }

    //资源类型:  menu
    public static final class menu {

        public static final String main = "main";
    }

    //资源类型:  layout
    public static final class layout {

        /**
         * These two are the only layout names listed.
         */
        public static final String cs_show_gitcode = "cs_show_gitcode";
        public static final String csgame_popup_dialog = "csgame_popup_dialog";
    }

    //资源类型:  id
    public static final class id {

        /**
         * action_settings appears in both the id and string groups as separate constants under
         * different resource types.
         */
        public static final String action_settings = "action_settings";
        public static final String test = "test";
        public static final String textView1 = "textView1";
        public static final String myProgressBar = "myProgressBar";
        public static final String relativeLayout2 = "relativeLayout2";
        public static final String wv_left_layout = "wv_left_layout";
        public static final String txt_floatmenu_title = "txt_floatmenu_title";
        public static final String tv_submit = "tv_submit";
        public static final String tv_gitcode = "tv_gitcode";
        public static final String tv_gittitle = "tv_gittitle";
        public static final String tv_gitdes = "tv_gitdes";
        public static final String tv_cancle = "tv_cancle";
        public static final String login_rlayout_username = "login_rlayout_username";
        public static final String img_back = "img_back";
    }

    //资源类型:  drawable
    public static final class drawable {

    }

    //资源类型:  dimen
    public static final class dimen {

    }

    //资源类型:  color
    public static final class color {

    }

    public static final class style{
        /**
         * Style names sit outside the commented type sections but follow the same by-name
         * convention.
         */
        public static final String NotAnimationDialogStyle = "NotAnimationDialogStyle";
        public static final String AppBaseTheme = "AppBaseTheme";
        public static final String PopupDialogStyle = "PopupDialogStyle";
    }

    public static final class attr{
    }

    public static final class anim{
    }

}
