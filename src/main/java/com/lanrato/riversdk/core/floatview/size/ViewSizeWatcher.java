/*
 * Reports a view's size to one ViewSizeListener. The first report comes at setup if the view
 * already has a non-zero size, and later ones come after every global layout pass whose width or
 * height differs from the last values seen.
 */
package com.lanrato.riversdk.core.floatview.size;

import android.view.View;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * 监听View大小变化，并进行回调的类
 */
public class ViewSizeWatcher implements ViewWatcher {
    public static final String TAG = "ViewSizeWatcher";
    private View view;
    private int width;
    private int height;
    private GlobalLayoutListener layoutListener;
    private ViewSizeListener sizeListener;

    public ViewSizeWatcher(View view) {
        this.view = view;
    }

    public void setup() {
        LogHelper.d(TAG, "setup: ");
        layoutListener = new GlobalLayoutListener(view) {
            @Override
            public void onGlobalLayout() {
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();
                if (viewWidth != width || viewHeight != height) {
                    notifySizeChanged(viewWidth, viewHeight);
                    width = viewWidth;
                    height = viewHeight;
                }
            }
        };
        // The listener must be set before setup to receive this initial report.
        width = view.getWidth();
        height = view.getHeight();
        if (height != 0 || width != 0) {
            notifySizeChanged(width, height);
        }
    }

    public void setSizeListener(ViewSizeListener listener) {
        this.sizeListener = listener;
    }

    private void notifySizeChanged(int w, int h) {
        LogHelper.d(TAG, "invokeViewSizeChangedListener: (" + w + ", " + h + ")");
        if (sizeListener != null) {
            sizeListener.onViewSizeChanged(view, w, h);
        }
    }

    @Override
    public void dispose() {
        LogHelper.d(TAG, "dispose: ");
        sizeListener = null;
        layoutListener.dispose();
    }
}
