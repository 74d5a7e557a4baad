/*
 * Shows the player's gift packs. Each row has an icon loaded with Glide, the pack title, its card
 * code after a code label, and a copy button. Rows are recycled through a ViewHolder stored in the
 * view tag. The copy button is rebound on every getView call, so it copies the code of the item
 * the row currently shows.
 */
package com.cs.csgamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cs.csgamesdk.entity.GiftBean;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.List;

public class MyGiftAdapter extends ArrayAdapter<GiftBean> {

	private Context mContext;
	private int mCurrentItem = 0;

	public MyGiftAdapter(Context context, List<GiftBean> objects) {
		super(context, 0, objects);
		mContext = context;
	}
	
	public void setCurrentItem(int position) {
		mCurrentItem = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated and its four views looked up only when no recycled row is passed
		// in.
		if (convertView == null) {
			holder = new ViewHolder();
        	convertView = LayoutInflater.from(getContext()).
        			inflate(ResourceUtil.getLayoutId(getContext(),"cs_item_my_gift"), parent, false);
        	holder.cs_iv_gift_icon = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(),"cs_iv_gift_icon"));
        	holder.cs_tv_gift_name = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(),"cs_tv_gift_name"));
        	holder.cs_tv_gift_code = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(),"cs_tv_gift_code"));
			holder.cs_btn_gift_copy = (Button) convertView.findViewById(ResourceUtil.getId(getContext(),"cs_btn_gift_copy"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		
		GiftBean giftBean = getItem(position);
		// A null item leaves the row's earlier title, code, icon and copy listener in place.
		if(giftBean != null){

			String giftName = giftBean.getTitle();
			String iconUrl = giftBean.getIcon();
			// Declared final so the copy click handler below can capture it.
			final String code = giftBean.getCard_code();

			holder.cs_tv_gift_name.setText(giftName);
			holder.cs_tv_gift_code.setText("礼包码" + code);
			if (iconUrl != null && !iconUrl.equals("")) {
				Glide.with(mContext).load(iconUrl).into(holder.cs_iv_gift_icon);
			} else {
				// An empty or missing URL still goes through Glide with a null model. This clears
				// the image left from a recycled row instead of keeping the previous item's icon.
				Glide.with(mContext).load((String) null).into(holder.cs_iv_gift_icon);
			}
			
			
			// A fresh listener replaces the recycled row's one, so the button never copies another
			// row's code.
			holder.cs_btn_gift_copy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DevicesUtil.copyTextToClipboard(mContext,code,true);
				}
			});

		}
		
		return convertView;
	}

	private class ViewHolder {
		public ImageView cs_iv_gift_icon;

		public TextView cs_tv_gift_name;

		public TextView cs_tv_gift_code;
		public Button cs_btn_gift_copy;
	}

}
