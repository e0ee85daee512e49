/*
 * Keeps a draggable logo in a floating window that is added through a FloatWindowManager, along
 * with a full-width hint bar added as a second window. Touch events move the window's LayoutParams
 * within the measured content bounds. On release, the logo hides itself if dropped inside the
 * bar's central area; otherwise it snaps to the nearer left or right edge, and a short press
 * counts as a click handed to the presenter. A static Handler shared by all instances posts one
 * runnable that, TIME ms after a show, snap or rotation, switches the logo to its edge-hidden
 * state and sets the cling flag that the next click clears. ViewSizeWatcher callbacks re-snap the
 * logo when the content width changes while showing is flagged.
 */
package com.lanrato.riversdk.global.floatview.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.DeviceUtils;
import com.lanrato.riversdk.core.floatview.FloatWindowManager;
import com.lanrato.riversdk.core.floatview.presenter.FloatPresenter;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.size.ViewSizeListener;
import com.lanrato.riversdk.core.floatview.size.ViewSizeWatcher;
import com.lanrato.riversdk.core.floatview.view.FloatLogo;
import com.lanrato.riversdk.global.floatview.FloatViewManager;
import com.lanrato.riversdk.global.floatview.presenter.FloatViewPresenter;

/**
 * @Description sdk浮层logo/提示条 管理类
 */
public class GlobalFloatView extends FrameLayout implements ViewSizeListener {
    public static final String TAG = GlobalFloatView.class.getSimpleName();
    // 5s的时间直接吸边
    private static final int TIME = 5 * 1000;// 5s的时间直接吸边
    private static final int LONG_TIME = 10 * 1000;
    // 每次拖动onMove中的距离
    private static final int MOVE_DISTANCE = 20;
    // UP时与初始位置距离小于这个值视为点击
    private static final int UP_DISTANCE = 10;
    /**
     * Created when the class loads, so it runs on that thread's Looper; every instance shares it,
     * and callbacks are cancelled by runnable identity.
     */
    private static Handler handler = new Handler();
    /**
     * Static, so each constructed instance overwrites it with 110dp in pixels for its own display.
     */
    public static float RADIUS = 100;
    private GlobalHiddenBar mHiddenBar;
    /**
     * Offsets of the finger inside this view (getX/getY), not screen coordinates; subtracting them
     * from raw coordinates gives the window's top-left corner.
     */
    private float mTouchStartX = -1;
    private float mTouchStartY;
    private float mNowX, mNowY;
    /**
     * Range of the last moveLogo call, replayed in reverse by show(); -1 in either field means
     * nothing is pending, and a drag resets both.
     */
    private int mMoveStartY = -1;
    private int mMoveEndY = -1;
    private boolean mIsMove = false;// 判断可以不可以拖动
    private boolean mIsCling = false;// 是否当前是执行吸边状态
    private boolean mIsShowing = false;//是否当前展示在前台
    private int mScreenWidth;// 屏幕宽度
    private int mScreenHeigh;// 屏幕高度
    private int mPreScreenWidth = 0;// 上一次检测到的屏幕宽度
    /**
     * Written only by judgeLogoPosition on release; read by the cling runnable and rotation
     * handling.
     */
    private int mPosition = 1;// 显示在左边还是右边 1左边 2右边
    private FloatWindowManager mWindowManagerImpl;
    private WindowManager.LayoutParams mWindowParams;
    private WindowManager.LayoutParams mWMHiddenBarParams;
    private WindowManager.LayoutParams mWMMenuViewParams;
    private FloatPresenter mPresenter;
    private Activity mActivity;
    private ViewGroup mActivityContentView;
    private FloatLogo mFloatLogo;
    private FunctionInfo mFunctionInfo;
    private ViewSizeWatcher mWatcher;

    public GlobalFloatView(Activity activity, FunctionInfo functionInfo, FloatWindowManager windowManagerImpl) {
        super(activity);
        LogHelper.e(TAG, "FloatView functionInfo=" + ((functionInfo == null) ? "null" : functionInfo.toString()));
        this.mActivity = activity;
        this.mFunctionInfo = functionInfo;
        this.mWindowManagerImpl = windowManagerImpl;
        // For example, at density 3 this gives 330 pixels.
        RADIUS = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110,
                getResources().getDisplayMetrics());
        mPresenter = new FloatViewPresenter();

        // Order matters: getSreenSize needs mActivity, and addView2WindowManager needs
        // mWindowManagerImpl and a non-null mFunctionInfo, because initLogo reads its icon URL.
        initView();
        getSreenSize();
        addView2WindowManager();
    }

    /**
     * Leaves the activity, window manager, presenter and child views unset, so only the other
     * constructor prepares the view for show, drag or destory.
     */
    public GlobalFloatView(Activity activity) {
        super(activity);
    }

    public void setSdkWindowManager(FloatWindowManager windowManagerImpl) {
        this.mWindowManagerImpl = windowManagerImpl;
    }

    private void initView() {
        setVisibility(View.GONE);
    }

    private void getSreenSize() {
        try {
            // 获取根视图的window
            mActivityContentView = (ViewGroup) mActivity.getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            // Before the content view has been laid out these sizes are 0; only an exception falls
            // back to DeviceUtils.
            mScreenWidth = mActivityContentView.getWidth();
            mScreenHeigh = mActivityContentView.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "getSreenSize error:" + e.getMessage());
            int[] screenSize = DeviceUtils.getWindowSize(mActivity);
            mScreenWidth = screenSize[0];
            mScreenHeigh = screenSize[1];
        }
        // Baseline that onViewSizeChanged compares against to detect a width change.
        mPreScreenWidth = mScreenWidth;
    }

    /**
     * 生成一个logo以及提示条,然后添加到windowmanager中
     * <p>
     * 这里主要是把logo添加到windowmanager中
     */
    public void addView2WindowManager() {
        initHiddenBar();
        initLogo();

        // Created after initHiddenBar has added the bar, so the bar's window is added before the
        // logo's.
        mWindowParams = mWindowManagerImpl.createLayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mWindowManagerImpl.addView(this, mWindowParams);
    }

    /**
     * 创建一个提示条
     */
    private void initHiddenBar() {
        mHiddenBar = new GlobalHiddenBar(mActivity);
        mWMHiddenBarParams = mWindowManagerImpl.createLayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mWindowManagerImpl.addView(mHiddenBar, mWMHiddenBarParams);
        mHiddenBar.setVisibility(View.GONE);
    }

    /**
     * 判断是否将入提示条的范围内 是 隐藏浮层帽贴,并且不显示提示条
     *
     * @return 是否隐藏了logo
     */
    private boolean isHideLogo() {
        // Tests the window's top-left corner against a band centred horizontally. For example,
        // with a screen width of 1080 and an area width of 400, x must be in 340..740 and y in
        // 0..bar height.
        if (mWindowParams.x >= (mScreenWidth / 2 - mHiddenBar.getHiddenAreaWidth() / 2)
                && mWindowParams.x <= (mScreenWidth / 2 + mHiddenBar.getHiddenAreaWidth() / 2)
                && mWindowParams.y >= 0
                && mWindowParams.y <= mHiddenBar.getHiddenAreaHeight()) {
            hide();
            // Records in the manager singleton that the user hid the logo, in addition to hiding
            // this view.
            FloatViewManager.getInstance().setHiddenByUser(true);
            if (mPresenter != null) {
                mPresenter.trackEvent(mActivity, "1", "隐藏图标", "hide_window");
            }
            return true;
        }
        return false;
    }

    /**
     * 动态展示提示条
     */
    private void showBar() {
        if (mHiddenBar != null) {
            mHiddenBar.setVisibility(View.VISIBLE);
            // Same rectangle as isHideLogo, so the highlight appears exactly when releasing here
            // would hide the logo.
            if (mWindowParams.x >= (mScreenWidth / 2 - mHiddenBar
                    .getHiddenAreaWidth() / 2)
                    && mWindowParams.x <= (mScreenWidth / 2 + mHiddenBar
                    .getHiddenAreaWidth() / 2) && mWindowParams.y >= 0
                    && mWindowParams.y <= mHiddenBar.getHiddenAreaHeight()) {
                mHiddenBar.showBackground();
            } else {
                mHiddenBar.hideBackground();
            }
        }
    }

    /**
     * 动态隐藏提示条
     */
    private void hideBar() {
        if (mHiddenBar != null) {
            mHiddenBar.setVisibility(View.GONE);
        }
    }

    private void initLogo() {
        mFloatLogo = new FloatLogo.Builder()
                .setLogoResName("g1_sdk_floatview_logo")
                .setLogoParams(50)
                .setHideLeftLogoResName("g1_sdk_floatview_logo_hide_left")
                .setHideRightLogoResName("g1_sdk_floatview_logo_hide_right")
                .setRedPointPicResName("g1_sdk_floatview_redpoint")
                .setRedPointMargin(5)
                .setRedPointParams(7)
                .setLogoImgUrl(mFunctionInfo.getSdk_icon())
                .build(mActivity);

        addView(mFloatLogo);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mNowX = event.getRawX();
        // Shifts raw y into the same frame as mWindowParams.y, which viewMoveRestrict clamps to
        // 0..mScreenHeigh.
        mNowY = event.getRawY() - DeviceUtils.getStatusBarHeight(mActivity); // 减去状态栏
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels the pending collapse so the logo does not shrink under the finger.
                removeRunnable();
                mIsMove = false;
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 贴着边界
                judgeLogoPosition();
                // An early return skips snapping, the click check and hideBar; hide() has already
                // hidden the bar.
                if (isHideLogo()) {
                    return true;
                }
                suspendMoveEnd();
                // 这里是隐藏bar的功能
                hideBar();
                mIsMove = false;
                // Tolerance is UP_DISTANCE pixels on either axis in view-local coordinates. For
                // example, a press at (20,20) released at (25,28) gives deltas of 5 and 8, which
                // counts as a click.
                if ((mTouchStartY - event.getY()) >= UP_DISTANCE || (mTouchStartY - event.getY()) <= -UP_DISTANCE//
                        || (mTouchStartX - event.getX()) >= UP_DISTANCE || (mTouchStartX - event.getX()) <= -UP_DISTANCE) {// 该判断是为了判断是否是拖动后的up事件
                    mTouchStartX = mTouchStartY = 0;
                } else {// 没有拖动事件,直接响应click事件
                    handleLogoClick();
                }
                break;
            case MotionEvent.ACTION_MOVE:// 这里是蒙层拖动后的处理事件
                // Moves under MOVE_DISTANCE pixels on both axes are ignored, so jitter during a
                // tap does not start a drag.
                if ((mTouchStartY - event.getY()) > MOVE_DISTANCE || (mTouchStartY - event.getY()) < -MOVE_DISTANCE//
                        || (mTouchStartX - event.getX()) > MOVE_DISTANCE || (mTouchStartX - event.getX()) < -MOVE_DISTANCE) {// 移动大于MOVE_DISTANCE时再移动
                    mMoveStartY = mMoveEndY = -1;
                    // 动态展示提示条
                    showBar();
                    // Restores the full logo in case it was collapsed at an edge when the drag
                    // began.
                    mFloatLogo.setState(FloatLogo.STATE_NORMAL);
                    mIsMove = true;
                    updateViewPosition();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 吸边状态下点击图标，恢复logo显示
     * <p>
     * 非吸边状态下点击，交由presenter处理
     */
    public void handleLogoClick() {
        // While the logo is collapsed, the first click only restores it; a later click reaches the
        // presenter.
        if (mIsCling) {
            mIsCling = false;
            mFloatLogo.setState(FloatLogo.STATE_NORMAL);
        } else {
            if (mPresenter != null) {
                mPresenter.onLogoClick(mActivity, mFunctionInfo);
            }
        }
    }

    /**
     * 拖动蒙层,控制蒙层移动
     */
    private void updateViewPosition() {
        // For example, a raw touch at (500,900) with a 60px status bar and a touch offset of
        // (30,40) gives x=470 and y=800.
        mWindowParams.x = (int) (mNowX - mTouchStartX);
        mWindowParams.y = (int) (mNowY - mTouchStartY);
        viewMoveRestrict();
        mWindowManagerImpl.updateView(this, mWindowParams);
    }

    /**
     * 限制移动范围
     */
    private void viewMoveRestrict() {
        // The logo size is in dp. For example, 50dp at density 3 is 150px, so on a 1080-wide
        // content area x is limited to 0..930; the same size bounds y.
        int logoWidth = DeviceUtils.dip2px(mActivity, mFloatLogo.getParams().getLogoSize());
        if (mWindowParams.x > mScreenWidth - logoWidth) {// 右边界限制
            mWindowParams.x = mScreenWidth - logoWidth;
        } else if (mWindowParams.x <= 0) {// 左边界限制
            mWindowParams.x = 0;
        }

        if (mWindowParams.y >= mScreenHeigh - logoWidth) {// 下边界限制
            mWindowParams.y = mScreenHeigh - logoWidth;
        } else if (mWindowParams.y <= 0) {// 上边界限制
            mWindowParams.y = 0;
        }
    }

    /**
     * 吸边,移动结束之后判断停留在哪一边,分别调用不同的吸边方法
     */
    public void suspendMoveEnd() {
        // Uses a strict half, so on a width of 1080 an x of 540 snaps right, matching
        // judgeLogoPosition.
        if (mScreenWidth / 2 > mWindowParams.x) {
            mWindowParams.x = 0;
        } else {
            int logoWidth = DeviceUtils.dip2px(mActivity, mFloatLogo.getParams().getLogoSize());
            mWindowParams.x = mScreenWidth - logoWidth;
        }
        mWindowManagerImpl.updateView(this, mWindowParams);
        // Each snap restarts the full TIME delay before the logo collapses.
        timerAgain();
    }

    /**
     * 计时
     */
    private void timerAgain() {
        if (handler != null) {
            // Removing first keeps at most one collapse queued.
            handler.removeCallbacks(clingBoundaryRunnable);
            handler.postDelayed(clingBoundaryRunnable, TIME);
        }
    }

    protected Runnable clingBoundaryRunnable = new Runnable() {
        @Override
        public void run() {
            suspendClingBoundary();
        }

    };

    /**
     * 贴边后状态
     */
    private void suspendClingBoundary() {
        // show() resets the logo to normal and reposts this runnable, so the hidden state below is
        // applied afterwards and the collapse reruns every TIME ms while it stays visible.
        show();
        if (mFloatLogo != null) {
            if (mPosition == 1) {
                mFloatLogo.setState(FloatLogo.STATE_HIDE_LEFT);    // 隐藏状态的logo，没有手状态
            } else if (mPosition == 2) {
                mFloatLogo.setState(FloatLogo.STATE_HIDE_RIGHT);
            }

            mFloatLogo.refresh(mPosition);
        }

        if (mWindowManagerImpl != null) {
            mWindowManagerImpl.updateView(this, mWindowParams);
        }


        // Read by handleLogoClick and moveLogo to decide whether the logo must be restored.
        mIsCling = true;

    }

    public void removeRunnable() {
        // 清空吸边线程
        handler.removeCallbacks(clingBoundaryRunnable);
    }

    /**
     * 根据当前位置判断logo靠左还是靠右
     */
    private void judgeLogoPosition() {
        // 1 means left and 2 means right, using the same half-width split as suspendMoveEnd.
        if (mScreenWidth / 2 > mWindowParams.x) {
            // 靠近左边
            mPosition = 1;
        } else {
            // 靠近右边
            mPosition = 2;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // show() posts the collapse runnable; it is removed again just below so that only the post
        // at the end of this method remains.
        show();
        // 清空吸边线程
        removeRunnable();
        // Reloads the width and height for the new orientation before the old position is clamped
        // against them.
        getSreenSize();
        int x = mWindowParams.x;
        int y = mWindowParams.y;
        // Only y is clamped, to the new height; x is kept as-is unless the logo sits on the right.
        if (y > mScreenHeigh) {
            y = mScreenHeigh;
        }
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // 吸边
                if (mPosition == 2) {
                    // 右边界
                    mWindowParams.x = mScreenWidth - getWidth();
                    mWindowParams.y = y;
                } else {
                    mWindowParams.x = x;
                    mWindowParams.y = y;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // 吸边
                if (mPosition == 2) {
                    // 右边界
                    mWindowParams.x = mScreenWidth - getWidth();
                    mWindowParams.y = y;
                } else {
                    mWindowParams.x = x;
                    mWindowParams.y = y;
                }
                break;
            default:
                break;
        }
        // Applies the re-pinned position before the collapse countdown is posted.
        mWindowManagerImpl.updateView(this, mWindowParams);
        // 开始倒计时吸边
        handler.postDelayed(clingBoundaryRunnable, TIME);
    }


    public void show() {
        LogHelper.e(TAG, "----------------show-----------------");
        // 清空吸边线程
        removeRunnable();
        setVisibility(View.VISIBLE);
        if (mFloatLogo != null) {
            // The red-dot state is refreshed each time the logo is shown, since the presenter's
            // answer may have changed.
            setLogoRedPointState();
            mFloatLogo.setState(FloatLogo.STATE_NORMAL);
            mFloatLogo.show();
        }

        // 开始倒计时吸边
        handler.postDelayed(clingBoundaryRunnable, TIME);
        initWatcher();
        // Replays the last moveLogo range backwards over 800ms without touching the cling state,
        // then clears the markers so it is replayed only once.
        if (mMoveStartY != -1 && mMoveEndY != -1) {
            moveLogo(mMoveEndY, mMoveStartY, false);
            mMoveStartY = mMoveEndY = -1;
        }
    }

    /**
     * 设置图标红点显示状态
     */
    private void setLogoRedPointState() {
        // The presenter decides the dot; without a presenter the dot is turned off.
        if (mPresenter != null && mPresenter.hasRedPoint(mFunctionInfo)) {
            mFloatLogo.setRedPointState(true);
        } else {
            mFloatLogo.setRedPointState(false);
        }
    }

    /**
     * Stops the collapse timer and the size watcher, so nothing re-snaps the logo while it is
     * hidden.
     */
    public void hide() {
        LogHelper.e(TAG, "----------------hide-----------------");
        hideBar();
        removeRunnable();
        mIsMove = false;
        setVisibility(View.GONE);
        if (mFloatLogo != null) {
            mFloatLogo.hide();
        }
        disposeWatcher();
    }

    /**
     * 悬浮窗口是否处于前台展示状态
     *
     * @return mIsShowing
     */
    public boolean isShowing() {
        // Set only through setShowing; it gates the re-snap in onViewSizeChanged.
        return mIsShowing;
    }

    /**
     * 设置悬浮窗是否显示的状态
     *
     * @param isShowing
     */
    public void setShowing(boolean isShowing) {
        this.mIsShowing = isShowing;
    }

    private void initWatcher() {
        // Builds at most one watcher, and only once getSreenSize has found the content view.
        if (mWatcher == null && mActivityContentView != null) {
            mWatcher = new ViewSizeWatcher(mActivityContentView);
            mWatcher.setSizeListener(this);
            mWatcher.setup();
        }
    }

    private void disposeWatcher() {
        if (mWatcher != null) {
            // Set to null after disposal so the next show() creates a new watcher.
            mWatcher.dispose();
            mWatcher = null;
        }
    }

    @Override
    public void onViewSizeChanged(View view, int width, int height) {
        // Compares the full screen width with the content window width; both the watched width
        // change and a gap between these two widths are needed to act.
        int[] screenSize = DeviceUtils.getScreenSize((Context) mActivity);
        int newScreenWidth = screenSize[0];
        int[] contentSize = DeviceUtils.getWindowSize(mActivity);
        int contentScreenWidth = contentSize[0];
        // 只有屏幕宽度和内容{content}区域不相等时才认为是屏幕大小改变，可能有其他的区域被遮挡了
        if (mPreScreenWidth != width && newScreenWidth != contentScreenWidth) {
            // 说明屏幕展示出现变化
            if (width < mPreScreenWidth) {
                mScreenWidth = newScreenWidth;
            } else {
                mScreenWidth = contentScreenWidth;
            }
            if (mIsShowing) {
                suspendMoveEnd();
                // The baseline moves only when a re-snap happened, so changes made while not
                // showing are compared against the old width.
                mPreScreenWidth = width;
            }
        }
    }

    /**
     * 通过动画平移来移动图标
     *
     * @param from         移动起始位置
     * @param to           移动终止位置
     * @param clingAfter   移动完成后是否要取消吸边状态
     */
    public void moveLogo(int from, final int to, final boolean clingAfter) {
        mMoveStartY = from;
        mMoveEndY = to;
        // Only y is animated. Each frame writes the window params, so x stays wherever the last
        // snap or drag left it.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y = (Integer) animation.getAnimatedValue();
                mWindowParams.y = y;
                mWindowManagerImpl.updateView(GlobalFloatView.this, mWindowParams);
                // Restores the logo only on the final frame, only when clingAfter was requested,
                // and only if it is still collapsed.
                if (y == to && clingAfter && mIsCling) {
                    mIsCling = false;
                    mFloatLogo.setState(FloatLogo.STATE_NORMAL);
                }
            }
        });
        valueAnimator.setDuration(800);
        valueAnimator.setTarget(this);
        valueAnimator.start();
    }

    public void setFunctionInfo(FunctionInfo functionInfo) {
        this.mFunctionInfo = functionInfo;
    }

    /**
     * Removes both windows, clears the flags and cancels the collapse; with mFloatLogo set to
     * null, later show() and hide() calls skip the logo steps.
     */
    public void destory() {
        if (mWindowManagerImpl != null) {
            // The hidden bar added in initHiddenBar is removed here as well.
            mWindowManagerImpl.removeView(this);
            if (mHiddenBar != null) {
                mWindowManagerImpl.removeView(mHiddenBar);
                mHiddenBar = null;
            }
        }

        mIsMove = false;// 判断可以不可以拖动
        mIsCling = false;// 是否当前是执行吸边状态
        mIsShowing = false;

        mFloatLogo = null;
        mFunctionInfo = null;

        // Without this, a queued collapse would still call show() on the removed view.
        removeRunnable();
    }
}
