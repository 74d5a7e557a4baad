package com.cs.csgamesdk.widget.popupwindow;

import android.content.Context;

import com.cs.csgamesdk.entity.FloatMenu;
import com.cs.csgamesdk.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * "More" drop-down of the float menu: the secondary menu items that do not fit in the first two
 * cells of the sub-menu grid. mode 0 is the landscape menu, 1 the portrait one.
 */
public class MultiMeunPopupWindow extends ListPopup<FloatMenu> {

    public interface OnItemClickListener {
        void onItemClick(FloatMenu floatMenu);
    }

    private OnItemClickListener mListener;

    public MultiMeunPopupWindow(Context context, int mode, List<FloatMenu> menus) {
        super(context, CommonUtil.dip2px(context, mode == 0 ? 98 : 120), rest(menus),
                "cs_popup_float_menu", "lv_float_menu", "cs_item_float_list_pop",
                "tv_float_menu_pop", "iv_float_menu_pop");
    }

    private static List<FloatMenu> rest(List<FloatMenu> menus) {
        List<FloatMenu> list = new ArrayList<>();
        if (menus == null) {
            return list;
        }
        // The grid shows items 0 and 1 itself; its third cell is this "more" button.
        list.addAll(menus.size() > 2 ? menus.subList(2, menus.size()) : menus);
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    String labelOf(FloatMenu item) {
        return item.getName();
    }

    @Override
    String iconOf(FloatMenu item) {
        return item.getImage();
    }

    @Override
    void onPick(FloatMenu item) {
        if (mListener != null) {
            mListener.onItemClick(item);
        }
    }
}
