/*
 * Carries out the floating menu's actions: click statistics, opening the helper screen, red point
 * checks, loading the function list and handling menu taps. loadFunctionList turns the SDK
 * parameter response into a FunctionInfo and caches it in GlobalLoginDao, where
 * FloatViewManager.init reads it back. onMenuItemClick clears a tapped item's red point in memory,
 * on the server and in the cache, reports the click and opens the link. The class holds no fields,
 * so separate instances behave alike.
 */
package com.lanrato.riversdk.global.floatview.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.floatview.presenter.FloatPresenter;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.businessutil.SdkActionRequests;
import com.lanrato.riversdk.global.floatview.GameHelperActivity;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.webview.utils.GlobalWebViewUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FloatViewPresenter implements FloatPresenter{
    public static final String TAG = FloatViewPresenter.class.getSimpleName();
    @Override
    public void statisticClick(Activity activity, String ext, String functionName, String functionType) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("functionName", functionName);
        properties.put("functionType", functionType);
        RiverTracker.getInstance().trackFloatviewClick(properties);

        LogHelper.w(TAG, "statisticClick ext=" + ext + " function_name=" + functionName + " functionType=" + functionType);
        if (! StringUtils.isEmpty(functionType)) {
            SdkActionRequests.reportClick(activity, ext, functionName, functionType);
        }
    }

    @Override
    public void trackEvent(Activity activity, String ext, String functionName, String functionType) {
        statisticClick(activity, ext, functionName, functionType);
    }

    @Override
    public boolean onLogoClick(Activity activity, FunctionInfo info) {
        return openGameHelper(activity, info);
    }

    @Override
    public boolean openGameHelper(Activity activity, FunctionInfo info) {
        // No extras are passed, because GameHelperActivity reads its data from the
        // FloatViewManager singleton. Always returns true.
        activity.startActivity(new Intent(activity, GameHelperActivity.class));
        return true;
    }

    @Override
    public boolean hasRedPoint(FunctionInfo info) {
        // True as soon as any item has HAS_RED_POINT "1"; a null info, null list or empty list
        // gives false.
        if (info == null || info.getFunction_lists() == null || info.getFunction_lists().size() == 0) {
            return false;
        }

        for (int i = 0, N = info.getFunction_lists().size(); i < N; i++) {
            MenuFunctionInfo menuInfo = info.getFunction_lists().get(i);
            if ("1".equals(menuInfo.getHAS_RED_POINT())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadFunctionList(final Context context, final ResultCallback2<FunctionInfo> callback) {
        // A null response and a Gson parse exception are both reported as onError with code 0.
        // Parsed info is cached, both its URL and the full object, before the caller hears of it.
        // Success is passed on with code 1 instead of the server's status code, and a null parse
        // result is not cached but still goes to onSuccess.
        SdkActionRequests.getSdkParam(context, new ResultCallback2<JSONObject>() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                LogHelper.i(TAG, "getFunsList onSuccess statusCode = " + statusCode
                        + " jsonObject = " + (jsonObject == null ? "null" : jsonObject.toString()));
                if (jsonObject == null) {
                    callback.onError(0, "server error!!!");
                    return;
                }

                Gson gson = new Gson();
                FunctionInfo info = null;
                try {
                    info = gson.fromJson(jsonObject.toString(), FunctionInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(0, e.toString());
                    return;
                }

                if (info != null) {
                    GlobalLoginDao.getInstance().setFloatViewUrl(context, info.getSdk_url());
                    GlobalLoginDao.getInstance().setFloatViewFunInfo(context, info);
                }

                callback.onSuccess(1, info);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                LogHelper.w(TAG, "getFunsList onFailure statusCode = " + statusCode + " error msg = " + msg);
                callback.onFailure(statusCode, msg);
            }

            @Override
            public void onError(int code, String msg) {
                LogHelper.e(TAG, "getFunsList onError code=" + code + " msg = " + msg);
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public boolean onMenuItemClick(Activity activity, FunctionInfo functionInfo, MenuFunctionInfo menuInfo) {
        // Returns false only for null arguments. Otherwise the red point is cleared and the click
        // reported before anything opens, and true is returned even when FUNCTION_OPEN is neither
        // "browser" nor "webview" and nothing opens.
        if (functionInfo == null || menuInfo == null) {
            return false;
        }

        String function_type = menuInfo.getFUNCTION_TYPE();
        String function_open = menuInfo.getFUNCTION_OPEN();
        String function_name = menuInfo.getFUNCTION_NAME();
        String forwardLink = menuInfo.getFORWARD_LINK();

        Bundle bundle = new Bundle();
        // The link is put under "url" for both open modes.
        bundle.putString("url", forwardLink);

        clearRedPoint(activity, functionInfo, menuInfo);

        statisticClick(activity, "1", function_name, function_type);

        if ("browser".equals(function_open)) {
            GlobalWebViewUtil.openWebPage(activity, WebViewUtil.WebType.FLOATVIEW_MENU, bundle);
        } else if("webview".equals(function_open)) {
            GlobalWebViewUtil.showWebPage(activity, WebViewUtil.WebType.FLOATVIEW_MENU, bundle);
        }

        return true;
    }

    /**
     * Acts only on items flagged "1": the item is set to "0" in memory, the server is told when
     * the config id is non-empty, and the whole FunctionInfo is saved again so the cached copy
     * that FloatViewManager.init loads stays in step.
     */
    private void clearRedPoint(Activity activity, FunctionInfo functionInfo, MenuFunctionInfo menuInfo) {
        if (menuInfo == null) {
            return;
        }

        String hasRedPoint = menuInfo.getHAS_RED_POINT();
        if ("1".equals(hasRedPoint)) {
            menuInfo.setHAS_RED_POINT("0");
            setUnreadState(activity, menuInfo.getFUNCTION_CONFIG_ID());
            refreshFunctionInfo(activity, functionInfo);
        }
    }

    public void setUnreadState(Activity activity, String configId) {
        LogHelper.w(TAG, "setUnreadState configId=" + configId);
        //移除红点
        if (!StringUtils.isEmpty(configId)) {
            SdkActionRequests.clearRedPoint(activity, configId);
        }
    }

    /**
     * Saves the full info object rather than only the item, since the cache holds the whole list.
     */
    private void refreshFunctionInfo(Activity activity, FunctionInfo functionInfo) {
        GlobalLoginDao.getInstance().setFloatViewFunInfo(activity, functionInfo);
    }
}
