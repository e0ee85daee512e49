/*
 * Base adapter that leaves only row binding to subclasses. getView obtains a ViewHolder for
 * layoutId, either new or recycled from convertView. It then calls convert with that holder, the
 * item and the position, and returns the holder's root view. Because holders are reused for other
 * positions, convert must set every view it touches.
 */
package com.lanrato.riversdk.core.facebook.social.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ViewHolderAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> datas;
	protected LayoutInflater inflater;
	protected final int layoutId;

	public ViewHolderAdapter(Context context, List<T> datas, int layoutId) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.datas = datas;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = getViewHolder(position, convertView, parent);
		convert(viewHolder, getItem(position), position);
		return viewHolder.getRootView();
	}

	public abstract void convert(ViewHolder viewHolder, T item, int position);

	private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
		return ViewHolder.obtain(context, convertView, parent, layoutId, position);
	}

	public void setDatas(List<T> datas) {
		// Only swaps the list reference; the view refreshes after notifyDataSetChanged.
		this.datas = datas;
	}

	public List<T> getDatas() {
		return datas;
	}
}
