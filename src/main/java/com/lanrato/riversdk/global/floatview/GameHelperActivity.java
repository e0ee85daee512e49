/*
 * Full-screen game helper menu opened from the floating button. onCreate reports the open, wraps
 * the host's account-switch callback, copies the menu items from the FloatViewManager singleton
 * and then builds the list, so the data is ready before the adapter is made. Taps go to
 * FloatViewPresenter, which opens links and clears red points. onResume redraws the list, and
 * onDestroy puts the host's switch callback back.
 */
package com.lanrato.riversdk.global.floatview;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.DeviceUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.floatview.presenter.FloatPresenter;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;
import com.lanrato.riversdk.global.businessutil.SdkActionRequests;
import com.lanrato.riversdk.global.floatview.listener.ItemClickListener;
import com.lanrato.riversdk.global.floatview.adapter.GameHelperAdapter;
import com.lanrato.riversdk.global.floatview.presenter.FloatViewPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameHelperActivity extends com.lanrato.riversdk.core.activity.BaseActivity implements ItemClickListener<MenuFunctionInfo> {
    public static final String TAG                 = GameHelperActivity.class.getSimpleName();
    public static final String EXTRAT_FUNCTION_INFO = "EXTRAT_FUNCTION_INFO";
    //绑定送奖 不放到浮窗中
    public static final String BIND_AWARD = "bind_award";

    private GameHelperAdapter     mAdapter;
    private FunctionInfo          mFunctionInfo;
    private List<MenuFunctionInfo> mList = new ArrayList<>();
    private FloatPresenter mPresenter;
    private SDKCallback mPreviousSwitchCallback;
    private SDKCallback mSwitchCallback;

    private ImageView ivBg;
    private ImageView btnClose;
    private RecyclerView rvFuntions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtils.getLayoutId(this, "g1_sdk_activity_game_helper"));

        reportOpenGamehelper();
        // 添加切换账号监听
        handleSwtichLoginAccount();
        //获取数据源
        getData();
        //初始化view
        initView();
    }

    /**
     * Wraps only when the host has registered a switch callback; with none, nothing is registered
     * and onDestroy has nothing to restore. The wrapper closes this screen first, then forwards
     * the code and extras unchanged to the host's callback.
     */
    private void handleSwtichLoginAccount() {
        // 浮窗显示时，切换账号成功后，退出浮窗
        final SDKCallback previousCallback = (SDKCallback) SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH);
        if (previousCallback != null) {

            // The wrapper is replaced by the previous callback again in onDestroy, so it does not
            // outlive this activity or nest across repeated opens.
            SDKCallback callback = new SDKCallback() {
                @Override
                public void onResult(int code, Map<String, String> extraInfo) {
                    LogHelper.d(TAG, "handleSwtichLoginAccount GameHelperActivity finish");
                    //切换账号成功，关闭游戏助手
                    finish();
                    //执行接入游戏实现的切换账号回调
                    previousCallback.onResult(code, extraInfo);
                }
            };

            SDKCallbackInstance.getInstance().registerCallback(SDKCallbackInstance.SDKCallbackType.SWITCH, callback);
            mPreviousSwitchCallback = previousCallback;
            mSwitchCallback = callback;
        }
    }

    private void initView() {
        ivBg = findViewById(ResourceUtils.getResourceId(this, "iv_bg"));
        btnClose = findViewById(ResourceUtils.getResourceId(this, "btn_close"));
        rvFuntions = findViewById(ResourceUtils.getResourceId(this, "rv_funtions"));
        mPresenter = new FloatViewPresenter();
        // Portrait shows one item per row; landscape uses a two-column grid.
        if (DeviceUtils.isPortrait(this)) {
            rvFuntions.setLayoutManager(new LinearLayoutManager(this));
        } else {
            rvFuntions.setLayoutManager(new GridLayoutManager(this,2));
        }
        mAdapter = new GameHelperAdapter(this, mList);
        rvFuntions.setAdapter(mAdapter);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter.setOnItemClickListener(this);

        if (mFunctionInfo != null) {
            String bgUrl = mFunctionInfo.getSdk_bg_url();
            if (!TextUtils.isEmpty(bgUrl)) {
                Glide.with(this).load(bgUrl).into(ivBg);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows so that item changes made while the screen was away, such as a red
        // point cleared by a tap, show on return.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Restores the host callback only if the wrapper is still the registered one; if something
        // else has replaced it since, that registration is left alone.
        if (mSwitchCallback != null && SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH) == mSwitchCallback) {
            SDKCallbackInstance.getInstance().registerCallback(SDKCallbackInstance.SDKCallbackType.SWITCH, mPreviousSwitchCallback);
        }
        mSwitchCallback = null;
        mPreviousSwitchCallback = null;
        super.onDestroy();
    }

    /**
     * Takes a snapshot of the manager's current function info. A null info or null list leaves the
     * menu empty, and a later replacement of the manager's info is not seen until the activity is
     * recreated.
     */
    private void getData() {
        mList.clear();
        FloatViewManager floatViewManager = FloatViewManager.getInstance();
        mFunctionInfo = floatViewManager.getFunctionInfo();
        if (mFunctionInfo != null) {
            List<MenuFunctionInfo> function_lists = mFunctionInfo.getFunction_lists();
            if (function_lists != null) {
                for (MenuFunctionInfo m :
                        function_lists) {
                    if (!BIND_AWARD.equals(m.getFUNCTION_TYPE())) {
                        mList.add(m);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(View v, MenuFunctionInfo menuFunctionInfo, int position) {
        LogHelper.i(TAG, "onClick MenuFunctionInfo = " + (menuFunctionInfo == null ? "null" : menuFunctionInfo.toString()));
        // The presenter also gets the whole function info so that a cleared red point can be saved
        // with the rest of the list.
        mPresenter.onMenuItemClick(this, mFunctionInfo, menuFunctionInfo);
    }

    private void reportOpenGamehelper() {
        // Sent on every onCreate, including recreation after a configuration change.
        SdkActionRequests.reportClick(this, "1", "打开浮层", "open_window");
    }
}
