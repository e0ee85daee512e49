/*
 * Binds a list of social menu items to rows of an Android list view, inflating one layout per row.
 * Layout, view, drawable, string and color ids are all looked up by resource name through
 * ResourceUtils at bind time, so items carry names rather than ids. Each row shows the item's icon
 * and text, a checked style with a selector mark, and an optional red point. Each row also carries
 * the item's tag as its view tag.
 */
package com.lanrato.riversdk.core.facebook.social.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.facebook.social.model.SocialItemParams;

import java.util.List;

public class SocialItemListAdapter extends BaseAdapter {

	public static final String TAG = "SocialItemListAdapter";

	private Context context;
	/**
	 * Held by reference, not copied; changes to the list show after notifyDataSetChanged.
	 */
	private List<SocialItemParams> items;

	public SocialItemListAdapter(Context context, List<SocialItemParams> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SocialItemParams item = items.get(position);

		// Rows are recycled: a non-null convertView skips inflation, and every field below is set
		// again because the row may still show another item's state.
		if (convertView == null) {
			convertView = View.inflate(context,
					ResourceUtils.getLayoutId(context, "i1_sdk_fb_social_item_view"), null);
		}

		// Child views are searched again on every bind, because this adapter keeps no holder.
		FrameLayout flItem = convertView.findViewById(ResourceUtils.getResourceId(context, "fl_item"));
		ImageView ivIcon = convertView.findViewById(ResourceUtils.getResourceId(context, "iv_icon"));
		TextView tvItemText = convertView.findViewById(ResourceUtils.getResourceId(context, "tv_item_text"));
		ImageView ivItemSelector = convertView.findViewById(ResourceUtils.getResourceId(context, "iv_item_selector"));
		ImageView ivRedPoint = convertView.findViewById(ResourceUtils.getResourceId(context, "iv_red_point"));

		ivIcon.setImageResource(ResourceUtils.getDrawableId(context, item.getIconName()));
		tvItemText.setText(ResourceUtils.getStringId(context, item.getTextName()));
		// Both branches set the background, text color and selector visibility, so a recycled row
		// never keeps the other item's style.
		if (item.isChecked()) {
			flItem.setBackgroundColor(context.getResources().getColor(ResourceUtils.getColorId(context, "i1_sdk_fb_social_fl_fb_content_area_bg")));
			tvItemText.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "i1_sdk_fb_social_item_text_checked")));
			ivItemSelector.setVisibility(View.VISIBLE);
		} else {
			flItem.setBackgroundColor(context.getResources().getColor(ResourceUtils.getColorId(context, "i1_sdk_fb_social_white")));
			tvItemText.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "i1_sdk_fb_social_item_text_normal")));
			// INVISIBLE keeps the selector's layout space, unlike GONE.
			ivItemSelector.setVisibility(View.INVISIBLE);
		}
		if (item.hasRedPoint()) {
			ivRedPoint.setVisibility(View.VISIBLE);
		} else {
			ivRedPoint.setVisibility(View.INVISIBLE);
		}

		// Replaces any tag the row held, so the item's tag can be read back from the row view.
		convertView.setTag(item.getTag());
		return convertView;
	}
}
