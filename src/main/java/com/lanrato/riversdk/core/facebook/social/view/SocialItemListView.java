/*
 * Vertical LinearLayout that builds one row per SocialItemParams through SocialItemListAdapter and
 * rebuilds every row on init, update and each selection. A row click marks only the tabs with that
 * row's tag as checked, rebuilds the rows from the updated params, then passes the index and tag
 * to the listener if one is set.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lanrato.riversdk.core.facebook.social.adapter.SocialItemListAdapter;
import com.lanrato.riversdk.core.facebook.social.model.SocialItemParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The social center's tab list: one row per tab (built by SocialItemListAdapter); a click selects
 * the row's tab and reports it.
 */
public class SocialItemListView extends LinearLayout {

    public interface ItemClickListener {
        void onItemClick(int index, String tag);
    }

    /**
     * Starts empty, so selectItem before init loops over nothing and refresh returns with no
     * adapter.
     */
    private List<SocialItemParams> items = new ArrayList<SocialItemParams>();
    private SocialItemListAdapter adapter;
    private ItemClickListener listener;

    public SocialItemListView(Context context) {
        this(context, null);
    }

    public SocialItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void init(List<SocialItemParams> params) {
        // Keeps the caller's list, so setChecked in selectItem also changes the caller's params.
        items = params;
        adapter = new SocialItemListAdapter(getContext(), items);
        refresh();
    }

    public void update(List<SocialItemParams> params) {
        // Same as init: a new adapter over the new list and a full rebuild.
        init(params);
    }

    public void setOnItemClickCallback(ItemClickListener listener) {
        this.listener = listener;
    }

    /** Marks the tab with this tag as the selected one. */
    public void selectItem(String tag) {
        for (SocialItemParams item : items) {
            // Each item is set checked or unchecked, so earlier selections are cleared; item tags
            // must not be null, since equals is called on them.
            item.setChecked(item.getTag().equals(tag));
        }
        refresh();
    }

    private void refresh() {
        // Old rows are removed first, so repeated refreshes don't stack duplicate rows.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            // No convertView is passed, so every refresh gets fresh row views from the adapter.
            View row = adapter.getView(i, null, this);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = items.get(index).getTag();
                    // Selecting before the listener runs means the listener already sees the new
                    // checked state.
                    selectItem(tag);
                    if (listener != null) {
                        listener.onItemClick(index, tag);
                    }
                }
            });
            addView(row);
        }
    }
}
