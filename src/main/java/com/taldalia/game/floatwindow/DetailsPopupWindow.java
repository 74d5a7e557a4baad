package com.taldalia.game.floatwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldalia.game.ui.activity.AccountCenter;
import com.taldalia.game.utils.DensityUtil;

/**
 * The row of entries shown beside the floating ball. Each entry opens AccountCenter on its page
 * and closes the popup.
 */
public class DetailsPopupWindow extends PopupWindow {
    private static final String[] PAGES = {"server", "news", "gifts", "my"};
    private static final String[] TITLES = {"区服", "公告", "礼包", "我的"};

    public DetailsPopupWindow(final Activity activity) {
        super(activity);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.argb(230, 40, 40, 40));
        bg.setCornerRadius(DensityUtil.dip2px(activity, 20));
        row.setBackground(bg);
        int pad = DensityUtil.dip2px(activity, 10);
        row.setPadding(pad, 0, pad, 0);
        for (int i = 0; i < PAGES.length; i++) {
            final String page = PAGES[i];
            TextView item = new TextView(activity);
            item.setText(TITLES[i]);
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AccountCenter.class);
                    intent.putExtra("page", page);
                    activity.startActivity(intent);
                    dismiss();
                }
            });
            row.addView(item);
        }
        setContentView(row);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new GradientDrawable());
        setOutsideTouchable(true);
        setFocusable(false);
    }
}
