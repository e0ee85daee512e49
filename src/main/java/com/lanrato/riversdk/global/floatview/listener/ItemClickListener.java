/*
 * Callback for a clicked list item, giving its view, the item and its index.
 */
package com.lanrato.riversdk.global.floatview.listener;

import android.view.View;

/**
 * 列表项点击回调
 */
public interface ItemClickListener<T> {
    void onItemClick(View v, T item, int position);
}
