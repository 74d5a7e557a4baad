/*
 * Feeds a list view with one row per map in the caller's list, inflating the landscape or portrait
 * row layout by name through ResourceUtil. The list is held by reference, so changes the caller
 * makes to it appear after the next notifyDataSetChanged. setIsLand refreshes the list itself,
 * while setCurrentItem only stores the index. Each getView binds the name, loads the icon with
 * Glide, shows or hides the red dot, and applies the selected or normal colours.
 */
package com.cs.csgamesdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.List;
import java.util.Map;

/**
 * Main list of the native float menu. Each item is a map with the keys ItemImage, name, url,
 * desc, menuId, app_type, fun_code and showRedPoint ("1" shows the red dot). The current item is
 * highlighted; setIsLand picks the landscape (default) or portrait row layout.
 */
public class FloatMenuAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Map<String, String>> mList;
    /**
     * -1 matches no position, so no row is highlighted until setCurrentItem is called.
     */
    private int mCurrentItem = -1;
    private boolean mIsLand = true;

    public FloatMenuAdapter(Context context, List<Map<String, String>> list) {
        mContext = context;
        mList = list;
    }

    /**
     * No notifyDataSetChanged here, so rows already on screen keep their old highlight until the
     * adapter is refreshed.
     */
    public void setCurrentItem(int position) {
        mCurrentItem = position;
    }

    public void setIsLand(boolean isLand) {
        mIsLand = isLand;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows; getItem and getView read mList without a check and rely on
        // this count.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String layout = mIsLand ? "cs_item_float_list" : "cs_item_float_list_port";
        // Rows inflated for the other orientation are not reused.
        if (convertView == null || !layout.equals(convertView.getTag())) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, layout), parent, false);
            // The layout name is kept as the tag so the check above can tell which orientation a
            // recycled row was inflated for.
            convertView.setTag(layout);
        }
        Map<String, String> item = mList.get(position);
        ImageView icon = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext, "cs_iv_float_item"));
        TextView name = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "cs_tv_float_item"));
        View point = convertView.findViewById(ResourceUtil.getId(mContext, "cs_iv_float_item_point"));

        name.setText(item.get("name"));
        String image = item.get("ItemImage");
        if (!TextUtils.isEmpty(image)) {
            Glide.with(mContext).load(image).into(icon);
        } else {
            // Clearing the icon stops a recycled row from keeping the image of the item it showed
            // before.
            Glide.clear(icon);
        }
        // The red-dot view is optional, so a row layout without cs_iv_float_item_point still
        // binds.
        if (point != null) {
            point.setVisibility("1".equals(item.get("showRedPoint")) ? View.VISIBLE : View.GONE);
        }
        boolean selected = position == mCurrentItem;
        // Both colours are set on every bind, so a recycled row that was selected loses its
        // highlight.
        convertView.setBackgroundColor(selected ? Color.parseColor("#33ffffff") : Color.TRANSPARENT);
        name.setTextColor(selected ? Color.parseColor("#2cc0e0") : Color.WHITE);
        return convertView;
    }
}
