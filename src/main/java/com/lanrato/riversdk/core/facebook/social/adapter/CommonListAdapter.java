/*
 * Adds per-position selection state to the ViewHolderAdapter for FriendInfo items; the class stays
 * abstract, so subclasses supply the row binding.
 */
package com.lanrato.riversdk.core.facebook.social.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.lanrato.riversdk.core.facebook.social.model.FriendInfo;

import java.util.List;

/**
 * Friend grid adapter that keeps which positions are selected.
 */
public abstract class CommonListAdapter extends ViewHolderAdapter<FriendInfo> {

    /**
     * Keyed by list position, not by friend, so the state must be cleared with
     * clearAllSelectedState when the list's order or contents change.
     */
    private final SparseBooleanArray selected = new SparseBooleanArray();

    public CommonListAdapter(Context context, List<FriendInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public boolean getIsSelected(int position) {
        // Positions never set read as unselected.
        return selected.get(position, false);
    }

    public void setIsSelected(int position, boolean isSelected) {
        selected.put(position, isSelected);
    }

    public void clearAllSelectedState() {
        selected.clear();
    }
}
