// Stand-in for com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig (Shanyan one-key login SDK): the
// look of the auth page. The stand-in page is a dialog laid out top to bottom (number, login
// button, privacy line) plus the custom views; offsets and slogan settings are accepted and kept
// only where that layout uses them.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

public class ShanYanUIConfig {

    /** A view the app adds to the page. */
    public static class CustomView {
        public final View view;
        public final boolean finishOnClick;
        public final ShanYanCustomInterface listener;

        CustomView(View view, boolean finishOnClick, ShanYanCustomInterface listener) {
            this.view = view;
            this.finishOnClick = finishOnClick;
            this.listener = listener;
        }
    }

    public boolean dialogTheme;
    public int dialogWidth;
    public int dialogHeight;
    public float dimAmount = 0.5f;
    public Drawable background;
    public int numFieldOffsetY;
    public int numberSize = 18;
    public boolean numberBold;
    public String logBtnText = "本机号码一键登录";
    public int logBtnTextColor = 0xffffffff;
    public int logBtnTextSize = 15;
    public int logBtnWidth;
    public int logBtnHeight;
    public Drawable logBtnImg;
    public int logBtnOffsetY;
    public Drawable checkedImg;
    public Drawable uncheckedImg;
    /**
     * Stored but never read by OneKeyLoginManager, so the checkbox keeps its default size.
     */
    public int checkBoxWidth;
    public int checkBoxHeight;
    public boolean checkBoxHidden;
    public boolean privacyState;
    public String[] privacyText = new String[0];
    public final List<ConfigPrivacyBean> morePrivacy = new ArrayList<>();
    public int privacyBaseColor = 0xff757575;
    public int privacyLinkColor = 0xff2cc0e0;
    public int privacyTextSize = 10;
    public final List<CustomView> customViews = new ArrayList<>();

    public static class Builder {
        private final ShanYanUIConfig c = new ShanYanUIConfig();

        /**
         * Only isDialog, width and height are kept. offsetX, offsetY and isBottom are ignored,
         * whereas the Shanyan SDK uses them to place the dialog.
         */
        public Builder setDialogTheme(boolean isDialog, int width, int height, int offsetX, int offsetY, boolean isBottom) {
            c.dialogTheme = isDialog;
            c.dialogWidth = width;
            c.dialogHeight = height;
            return this;
        }

        public Builder setAuthBGImgPath(Drawable drawable) {
            c.background = drawable;
            return this;
        }

        public Builder setDialogDimAmount(float amount) {
            c.dimAmount = amount;
            return this;
        }

        public Builder setAuthNavHidden(boolean hidden) {
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            c.numFieldOffsetY = offsetY;
            return this;
        }

        public Builder setNumberSize(int size) {
            c.numberSize = size;
            return this;
        }

        public Builder setNumberBold(boolean bold) {
            c.numberBold = bold;
            return this;
        }

        public Builder setLogBtnText(String text) {
            c.logBtnText = text;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            c.logBtnTextColor = color;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            c.logBtnImg = drawable;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            c.logBtnOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            c.logBtnTextSize = size;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            c.logBtnWidth = width;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            c.logBtnHeight = height;
            return this;
        }

        public Builder setSloganTextColor(int color) {
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            return this;
        }

        public Builder setSloganHidden(boolean hidden) {
            return this;
        }

        public Builder setShanYanSloganHidden(boolean hidden) {
            return this;
        }

        /**
         * The type flag is dropped, and the view always goes onto the page's root layout.
         */
        public Builder addCustomView(View view, boolean finishOnClick, boolean type, ShanYanCustomInterface listener) {
            c.customViews.add(new CustomView(view, finishOnClick, listener));
            return this;
        }

        public Builder setCheckedImgPath(Drawable drawable) {
            c.checkedImg = drawable;
            return this;
        }

        public Builder setUncheckedImgPath(Drawable drawable) {
            c.uncheckedImg = drawable;
            return this;
        }

        public Builder setCheckBoxWH(int width, int height) {
            c.checkBoxWidth = width;
            c.checkBoxHeight = height;
            return this;
        }

        public Builder setPrivacyText(String s1, String s2, String s3, String s4, String s5) {
            c.privacyText = new String[]{s1, s2, s3, s4, s5};
            return this;
        }

        public Builder setMorePrivacy(List<ConfigPrivacyBean> list) {
            c.morePrivacy.clear();
            if (list != null) {
                c.morePrivacy.addAll(list);
            }
            return this;
        }

        public Builder setPrivacyGravityHorizontalCenter(boolean center) {
            return this;
        }

        public Builder setPrivacyOffsetGravityLeft(boolean left) {
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            c.privacyBaseColor = baseColor;
            c.privacyLinkColor = linkColor;
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            c.privacyTextSize = size;
            return this;
        }

        public Builder setcheckBoxOffsetXY(int x, int y) {
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            return this;
        }

        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) {
            return this;
        }

        public Builder setPrivacyOffsetX(int offsetX) {
            return this;
        }

        public Builder setCheckBoxHidden(boolean hidden) {
            c.checkBoxHidden = hidden;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            c.privacyState = checked;
            return this;
        }

        public ShanYanUIConfig build() {
            return c;
        }
    }
}
