/*
 * Binds a list of LoginMenuItem entries to rows that each show an icon and a text label. The row
 * layout and its views are found by name through ResourceUtil, and recycled rows are reused
 * through a ViewHolder kept in the view's tag.
 */
package com.cs.csgamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.LoginMenuItem;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.List;

public class LoginMenuItemAdapter extends ArrayAdapter<LoginMenuItem> {

	private Context mContext;
	private int mCurrentItem = 0;

	public LoginMenuItemAdapter(Context context, List<LoginMenuItem> objects) {
		super(context, 0, objects);
		mContext = context;
	}
	
	public void setCurrentItem(int position) {
		mCurrentItem = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a fresh row. A recycled convertView already
		// carries its holder in its tag, so the findViewById calls are skipped.
		if (convertView == null) {
			holder = new ViewHolder();
        	convertView = LayoutInflater.from(getContext()).
        			inflate(ResourceUtil.getLayoutId(getContext(),"cs_login_item"), parent, false);
        	holder.cs_cli_iv = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(),"cli_iv"));
        	holder.cs_cli_tv = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(),"cli_tv"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		
		LoginMenuItem giftBean = getItem(position);
		// A null item leaves the recycled row's earlier icon and text on screen.
		if(giftBean != null){
			holder.cs_cli_iv.setImageResource(giftBean.getIconResId());
			holder.cs_cli_tv.setText(giftBean.getText());
		}
		
		return convertView;
	}

	private class ViewHolder {
		public ImageView cs_cli_iv;

		public TextView cs_cli_tv;
	}
	
	

}
