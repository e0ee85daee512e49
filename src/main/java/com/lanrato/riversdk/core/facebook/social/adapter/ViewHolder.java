/*
 * Holds one inflated row and caches its child views by id, so adapters can reuse both across
 * getView calls. The holder stores itself as the root view's tag, and obtain reads it back from a
 * recycled convertView. Its own tag field is separate from that view tag.
 */
package com.lanrato.riversdk.core.facebook.social.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
	private String tag;
	private SparseArray<View> views;
	private View rootView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId,
			int position) {
		this.views = new SparseArray<View>();
		// attachToRoot is false, so the parent only supplies layout params and the list adds the
		// row itself.
		rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		rootView.setTag(this);
	}

	/**
	 * convertView为空时新建，否则复用其tag中的ViewHolder
	 */
	public static ViewHolder obtain(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		} else {
			// Assumes convertView was created here. Any other tag makes this cast throw
			// ClassCastException.
			return (ViewHolder) convertView.getTag();
		}
	}

	/**
	 * 查找并缓存子View
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int viewId) {
		// The first lookup of an id searches the view tree; later lookups come from the
		// SparseArray.
		View view = views.get(viewId);
		if (view == null) {
			view = rootView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public View getRootView() {
		return rootView;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
