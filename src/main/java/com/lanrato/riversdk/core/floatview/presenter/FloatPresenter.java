/*
 * Contract for the float view's business side: it loads the menu settings as a FunctionInfo
 * through a ResultCallback2, reacts to logo and menu item clicks, tells whether a red point is
 * due, and sends click and display statistics.
 */
package com.lanrato.riversdk.core.floatview.presenter;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;

/**
 * 浮层的业务处理: 菜单数据、点击、红点与统计.
 */
public interface FloatPresenter {

    void statisticClick(Activity activity, String ext, String functionName, String functionType);

    /**
     * 统计浮层事件(显示/隐藏图标等)
     */
    void trackEvent(Activity activity, String ext, String functionName, String functionType);

    /**
     * 点击浮层图标
     */
    boolean onLogoClick(Activity activity, FunctionInfo info);

    boolean openGameHelper(Activity activity, FunctionInfo info);

    boolean hasRedPoint(FunctionInfo info);

    /**
     * The result arrives through the callback rather than as a return value.
     */
    void loadFunctionList(Context context, ResultCallback2<FunctionInfo> callback);

    boolean onMenuItemClick(Activity activity, FunctionInfo functionInfo, MenuFunctionInfo menuInfo);
}
