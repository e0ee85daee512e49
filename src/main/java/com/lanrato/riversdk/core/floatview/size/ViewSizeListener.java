/*
 * Callback that receives a view together with its new width and height.
 */
package com.lanrato.riversdk.core.floatview.size;

import android.view.View;

/**
 * View 大小变化的回调
 */
public interface ViewSizeListener {
    void onViewSizeChanged(View view, int width, int height);
}
