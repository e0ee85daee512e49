/*
 * Base for global layout listeners tied to one view. The constructor registers the instance on the
 * view's ViewTreeObserver and dispose removes it, so subclasses only supply onGlobalLayout.
 */
package com.lanrato.riversdk.core.floatview.size;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 构造时注册到 view 的 ViewTreeObserver, dispose 时移除.
 */
public abstract class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View view;

    public GlobalLayoutListener(View view) {
        this.view = view;
        // Registered as soon as the object is built; the callbacks continue on every layout pass
        // until dispose is called.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public abstract void onGlobalLayout();

    public void dispose() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
