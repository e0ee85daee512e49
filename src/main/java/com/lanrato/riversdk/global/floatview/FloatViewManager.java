/*
 * Keeps one process-wide floating entry button for a signed-in player, driven by the host's
 * lifecycle calls. init reads the show flag from the SDK bundle and the cached function list,
 * onResume and onResume2 show the button once a role id exists, and onPause hides it without
 * destroying it. The button appears only when the function list allows it and either the overlay
 * permission is held or the player picked never-show in the permission dialog; otherwise onResume
 * asks through that dialog. loadFunctionListAndShow and downloadAndShow fetch fresh data and then
 * re-enter onResume, while release tears everything down and forces init to run again.
 */
package com.lanrato.riversdk.global.floatview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.floatview.BaseFloatManager;
import com.lanrato.riversdk.core.floatview.FloatWindowManager;
import com.lanrato.riversdk.core.floatview.download.DownloadManager;
import com.lanrato.riversdk.core.floatview.presenter.FloatPresenter;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.global.floatview.presenter.FloatViewPresenter;
import com.lanrato.riversdk.global.floatview.view.FloatPermissionDialog;
import com.lanrato.riversdk.global.floatview.view.GlobalFloatView;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;

import java.util.concurrent.atomic.AtomicBoolean;

public class FloatViewManager extends BaseFloatManager {
    public final static String TAG = "FloatViewManager";
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile FloatViewManager instance;
    private FloatWindowManager windowHelper;
    private GlobalFloatView floatView;
    private FunctionInfo functionInfo;

    /**
     * Shared by the one-time show report and by loadFunctionListAndShow.
     */
    private static FloatPresenter presenter = new FloatViewPresenter();
    private AtomicBoolean showEnabled = new AtomicBoolean(true);            //悬浮窗展示控制，默认展示
    private AtomicBoolean hiddenByUser = new AtomicBoolean(false);          //用户主动隐藏
    private AtomicBoolean initialized = new AtomicBoolean(false);           //是否调用init初始化完毕
    /**
     * Set while the permission dialog is pending so repeated resumes do not stack dialogs; the
     * dialog's confirm and cancel callbacks clear it.
     */
    private boolean requestingPermission = false;

    /**
     * Only ever set to true and never reset, not even by release, so the show statistic is sent at
     * most once per process.
     */
    private boolean hasReportedShow;

    private FloatViewManager() {
    }

    public static FloatViewManager getInstance() {
        if (instance == null) {
            synchronized (FloatViewManager.class) {
                if (instance == null) {
                    instance = new FloatViewManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        LogHelper.i(TAG, "init");
        windowHelper = new FloatWindowManager(context.getApplicationContext());
        boolean showFloat = SdkInfo.getInstance().getBundle().getBoolData("RiverSDK.ShowFloatView", true);
        showEnabled.set(showFloat);
        functionInfo = GlobalLoginDao.getInstance().getFloatViewFunInfo(context.getApplicationContext());

        initialized.set(true);
    }
    @Override
    public void onResume(Activity activity) {
        LogHelper.i(TAG, "show");
        String roleId = UserInfoManager.getInstance().getRoleId();
        //若用户未登录不需要展示， 返回即可
        if (TextUtils.isEmpty(roleId)) {
            return;
        }
        //if hasn't initialization, need to do init first!
        if (!isInitialized()) {
            initialized.set(true);
            init(activity.getApplicationContext());
        } else {
            showFloatView(activity, true);
        }
    }
    /**
     * checkPermission decides what happens without permission: true opens the permission dialog
     * unless one is already pending, false just returns.
     */
    private void showFloatView(final Activity activity, boolean checkPermission) {
        boolean isShow = canShowFloatView();
        LogHelper.w(TAG, "showFloatView isShow = " + isShow);
        if (!isShow || !SystemUtils.isValidActivity(activity)) {
            return;
        }

        boolean hasPermission = windowHelper.hasPermission(activity.getApplicationContext());
        boolean neverShow = GlobalLoginDao.getInstance().isFloatViewNeverShow(activity.getApplicationContext());

        // View work is posted with runOnUiThread, so this method may be called from any thread.
        if (hasPermission || neverShow) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Builds the view only on first use; later calls reuse it, refresh its
                    // function info and show it again.
                    createFloatView(activity);
                    floatView.setFunctionInfo(functionInfo);
                    floatView.show();

                    floatView.setShowing(true);

                    if (!hasReportedShow) {
                        presenter.statisticClick(activity, "1", "显示浮层", "show_window");
                        hasReportedShow = true;
                    }
                }
            });
        } else {
            if (checkPermission && !requestingPermission) {
                requestFloatPermission(activity);
            }
        }
    }
    private void requestFloatPermission(final Activity activity) {
        requestingPermission = true;
        showPermissionDialog(activity);
    }
    private void showPermissionDialog(final Activity activity) {
        FloatPermissionDialog dialog = new FloatPermissionDialog(activity, new ConfirmDialogCallback() {
            @Override
            public void onConfirm() {
                RiverTracker.getInstance().trackEvent("custom_floatview", "accept_apply_float_permission", "{}");
                requestingPermission = false;
                // The flag is cleared before the system request, so if the player comes back
                // without granting, the next onResume can show the dialog again.
                windowHelper.requestPermission(activity);
            }

            @Override
            public void onCancel() {
                RiverTracker.getInstance().trackEvent("custom_floatview", "reject_apply_float_permission", "{}");
                requestingPermission = false;
            }

            @Override
            public void onNeverShow() {
                // This persisted flag makes later showFloatView calls take the show path even
                // without overlay permission.
                GlobalLoginDao.getInstance().setFloatViewNeverShow(activity.getApplicationContext(), true);
            }
        });
        dialog.show();
    }
    private void createFloatView(final Activity activity) {
        // Tracked on every show, including when the existing view is reused.
        RiverTracker.getInstance().trackEvent("custom_floatview", "show_floatview", "{}");
        if (SystemUtils.isValidActivity(activity) && floatView == null && functionInfo != null) {
            floatView = new GlobalFloatView(activity, functionInfo, windowHelper);
        }
    }
    /**
     * 从服务端拉取配置资料，然后根据配置显示浮窗
     * @param activity
     */
    public void loadFunctionListAndShow(final Activity activity) {
        if (presenter != null) {
            // On success the fetched info replaces the current one and onResume reruns the full
            // show path, which may open the permission dialog. Failures and errors only log and
            // leave the old info in place.
            presenter.loadFunctionList(activity.getApplicationContext(), new ResultCallback2<FunctionInfo>() {
                @Override
                public void onSuccess(int code, FunctionInfo info) {
                    functionInfo = info;
                    onResume(activity);
                }
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    LogHelper.w(TAG, "getFunctionList onFailure statusCode = " + errorCode + " msg = " + errorMsg);
                }
                @Override
                public void onError(int errorCode, String errorMsg) {
                    LogHelper.e(TAG, "getFunctionList onError msg = " + errorMsg);
                }
            });
        }
    }
    private boolean canShowFloatView() {
        // Example: info with sdk_state "1" and two items shows. Any one of these stops it:
        // sdk_state "0", a null or empty list, null info, the bundle flag off, or a user hide.
        boolean isShow = isShowEnabled() && !isHiddenByUser()
                && functionInfo != null && !"0".equals(functionInfo.getSdk_state())
                && functionInfo.getFunction_lists() != null && functionInfo.getFunction_lists().size() != 0;
        return isShow;
    }

    @Override
    public void onPause(Activity activity) {
        LogHelper.i(TAG, "hide");
        // Hides the view but keeps it, so the next show reuses the same instance.
        if(floatView != null && SystemUtils.isValidActivity(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    floatView.hide();
                    floatView.setShowing(false);
                }
            });
        }
    }

    /**
     * 文件下载，下载完成回调后显示图标
     * @param activity
     * @param showAfterDownload
     */
    public void downloadAndShow(final Activity activity, final boolean showAfterDownload) {
        if (functionInfo == null) {
            return;
        }
        // Completion shows the button whether or not every file succeeded; isAllSuccess is only
        // logged.
        DownloadManager.getInstance().startDownload(activity.getApplicationContext(),
                functionInfo, new DownloadManager.FinishListener() {
                    @Override
                    public void onFinished() {
                        LogHelper.e(TAG, "download onFinished!");
                        boolean mSuccessFlag = DownloadManager.getInstance().isAllSuccess();
                        LogHelper.e(TAG, "download mSuccessFlag=" + mSuccessFlag);
                        // With showAfterDownload false the download only prefetches files.
                        if (!showAfterDownload) {
                            return;
                        }
                        //若activity 不可用，showFloat内部会处理
                        onResume(activity);
                    }
                });
    }
    public boolean isInitialized() {
        return initialized == null ? false : initialized.get();
    }

    /**
     * Same as onResume except that a missing overlay permission never opens the dialog; the button
     * just stays hidden.
     */
    public void onResume2(Activity activity) {
        LogHelper.i(TAG, "onResume");
        String roleId = UserInfoManager.getInstance().getRoleId();
        //若用户未登录不需要展示， 返回即可
        if (TextUtils.isEmpty(roleId)) {
            return;
        }
        //if hasn't initialization, need to do init first!
        if (!isInitialized()) {
            initialized.set(true);
            init(activity.getApplicationContext());
        } else {
            showFloatView(activity, false);
        }
    }

    public void onPause2(Activity activity) {
        onPause(activity);
    }

    @Override
    public void release() {
        LogHelper.i(TAG, "destroy");
        if (floatView != null) {
            floatView.hide();
            floatView.setShowing(false);
            floatView.destory();
        }
        model = null;
        floatView = null;
        functionInfo = null;
        // presenter 无状态且为静态字段, 保留以便 release 后 loadFunctionListAndShow 仍可加载

        initialized.set(false);
    }

    public boolean isShowEnabled() {
        return showEnabled == null ? false : showEnabled.get();
    }

    public void setShowEnabled(boolean visible) {
        if (this.showEnabled != null) {
            this.showEnabled.set(visible);
        }
    }

    public boolean isHiddenByUser() {
        return hiddenByUser == null ? false : hiddenByUser.get();
    }

    /**
     * The hide event is tracked on every call, including calls that pass false to un-hide.
     */
    public void setHiddenByUser(boolean hiddenByUser) {
        RiverTracker.getInstance().trackEvent("custom_floatview", "hide_floatview", "{}");

        if (this.hiddenByUser != null) {
            this.hiddenByUser.set(hiddenByUser);
        }
    }

    public FunctionInfo getFunctionInfo() {
        return functionInfo;
    }

    public void setFunctionInfo(FunctionInfo info) {
        this.functionInfo = info;
    }
}
