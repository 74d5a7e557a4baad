/*
 * Builds a focusable drop-down from a popup layout, a ListView and a row layout, all found by
 * resource name. An anonymous BaseAdapter binds the constructor's list to the rows. Subclasses
 * supply only the label, optionally an icon URL, and the action for a picked item.
 */
package com.cs.csgamesdk.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.List;

/**
 * Drop-down list shared by the Multi*PopupWindow classes: a popup layout holding a ListView, one
 * row layout per item with a label (and optionally an icon). Touching outside closes it; picking a
 * row calls onPick and closes it.
 */
abstract class ListPopup<T> extends PopupWindow {

    protected final Context mContext;
    /**
     * The list is kept as passed and read on every row build and click, so it must not be null;
     * getCount calls size() on it.
     */
    private final List<T> mItems;

    ListPopup(Context context, int width, List<T> items, String popupLayout, String listId,
              final String rowLayout, final String labelId, final String iconId) {
        super(context);
        mContext = context;
        mItems = items;
        View content = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, popupLayout), null);
        ListView listView = (ListView) content.findViewById(ResourceUtil.getId(context, listId));
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row position doubles as the row id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled: a row view is inflated only when the ListView has none to
                // reuse, and the label is set again every time.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, rowLayout), parent, false);
                }
                T item = mItems.get(position);
                TextView label = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, labelId));
                label.setText(labelOf(item));
                // A null iconId means the row layout has no icon; the account, find and question
                // pickers pass null.
                if (iconId != null) {
                    ImageView icon = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext, iconId));
                    String url = iconOf(item);
                    // Glide runs only for an existing icon view and a non-empty URL.
                    if (icon != null && url != null && !url.isEmpty()) {
                        Glide.with(mContext).load(url).into(icon);
                    }
                }
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before onPick, so a handler that opens another window does so
                // after this one is gone.
                dismiss();
                onPick(mItems.get(position));
            }
        });
        setContentView(content);
        // A width of 0 or less falls back to wrap_content.
        setWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable with a non-null background lets an outside touch or
        // back close the popup. Colour 0 makes that background fully transparent.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    abstract String labelOf(T item);

    /**
     * By default there is no icon; a subclass overrides this to return a URL.
     */
    String iconOf(T item) {
        return null;
    }

    abstract void onPick(T item);
}
