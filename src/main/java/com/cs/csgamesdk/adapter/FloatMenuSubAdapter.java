/*
 * Binds FloatMenu entries to grid cells that all use the layout cs_item_float_list_sub. Position 2
 * becomes the "more" cell whatever entry sits there: its label is replaced, its icon hidden and
 * the more arrow shown. Every other position shows the entry's own name and image.
 */
package com.cs.csgamesdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cs.csgamesdk.entity.FloatMenu;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.List;

/**
 * Secondary menu grid of the native float menu (at most three cells). The third cell is the
 * "more" button (cs_float_menu_more) that opens the rest of the secondary items in a popup.
 */
public class FloatMenuSubAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<FloatMenu> mList;

    public FloatMenuSubAdapter(Context context, List<FloatMenu> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_item_float_list_sub"), parent, false);
        }
        FloatMenu menu = mList.get(position);
        ImageView icon = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext, "cs_iv_float_sub"));
        TextView name = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "cs_tv_float_sub"));
        ImageView more = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext, "cs_float_menu_more"));
        // Only index 2 is the "more" cell: with fewer than three entries no cell becomes "more",
        // and with more than three, cells after index 2 show as ordinary items.
        boolean isMore = position == 2;
        name.setText(isMore ? "更多" : menu.getName());
        icon.setVisibility(isMore ? View.GONE : View.VISIBLE);
        if (more != null) {
            more.setVisibility(isMore ? View.VISIBLE : View.GONE);
        }
        // Only ordinary cells load or clear their icon; the "more" cell's icon is hidden above, so
        // it is left as it is.
        if (!isMore && !TextUtils.isEmpty(menu.getImage())) {
            Glide.with(mContext).load(menu.getImage()).into(icon);
        } else if (!isMore) {
            // Clearing stops a recycled cell from keeping the previous entry's picture when this
            // entry has no image.
            Glide.clear(icon);
        }
        return convertView;
    }
}
