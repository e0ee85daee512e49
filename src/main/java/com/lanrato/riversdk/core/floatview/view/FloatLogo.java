/*
 * A FrameLayout that shows the float icon with a small red point over it, both sized in dp from a
 * Params object that a Builder fills. setState picks the logo drawable by resource name for the
 * normal state or one of the two half-hidden states. In the normal state it also loads logoImgUrl
 * with Glide when that is set. The red point shows only when setRedPointState has switched it on
 * and the state is normal, so half-hiding suppresses it and returning to normal brings it back;
 * refresh moves it to the docking side.
 */
package com.lanrato.riversdk.core.floatview.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanrato.riversdk.common.utils.DeviceUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * 浮层图标: logo 图片 + 右上角红点. 状态 1 正常显示, 2 靠左半隐藏, 3 靠右半隐藏.
 * 图片按资源名取; 设置了 logoImgUrl 时正常状态显示该网络图片.
 */
public class FloatLogo extends FrameLayout {

    public static final int STATE_NORMAL = 1;
    public static final int STATE_HIDE_LEFT = 2;
    public static final int STATE_HIDE_RIGHT = 3;

    private final Params params;
    private ImageView ivLogo;
    private ImageView ivRedPoint;
    /**
     * Starts at 0, which matches no state constant, so the equality check never skips the
     * setState(STATE_NORMAL) call in initView.
     */
    private int state = 0;
    /**
     * Holds the requested red point setting apart from its visibility, so a half-hidden state can
     * hide the point without losing the request.
     */
    private boolean redPointShown;

    private FloatLogo(Activity activity, Params params) {
        super(activity);
        this.params = params;
        initView(activity);
    }

    private void initView(Activity activity) {
        int logoPx = DeviceUtils.dip2px(activity, params.logoSize);
        ivLogo = new ImageView(activity);
        ivLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(ivLogo, new LayoutParams(logoPx, logoPx));

        int pointPx = DeviceUtils.dip2px(activity, params.redPointSize);
        ivRedPoint = new ImageView(activity);
        // A name that resolves to id 0 leaves the red point view with no image.
        int redPointId = ResourceUtils.getDrawableId(activity, params.redPointResName);
        if (redPointId != 0) {
            ivRedPoint.setImageResource(redPointId);
        }
        LayoutParams pointParams = new LayoutParams(pointPx, pointPx, Gravity.TOP | Gravity.RIGHT);
        int marginPx = DeviceUtils.dip2px(activity, params.redPointMargin);
        pointParams.topMargin = marginPx;
        pointParams.rightMargin = marginPx;
        // Both side margins are set, so the gap stays the same when refresh switches the gravity
        // between left and right.
        pointParams.leftMargin = marginPx;
        addView(ivRedPoint, pointParams);
        ivRedPoint.setVisibility(View.GONE);

        setState(STATE_NORMAL);
    }

    public Params getParams() {
        return params;
    }

    public int getState() {
        return state;
    }

    /**
     * @param state 1 正常, 2 靠左半隐藏, 3 靠右半隐藏
     */
    public void setState(int state) {
        // Repeating the current state does nothing, so the Glide load is not restarted on each
        // call.
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (state == STATE_HIDE_LEFT) {
            setLogoRes(params.hideLeftLogoResName);
        } else if (state == STATE_HIDE_RIGHT) {
            setLogoRes(params.hideRightLogoResName);
        } else {
            // The local resource goes first, so the icon shows something while the network image
            // loads or if the load fails.
            setLogoRes(params.logoResName);
            if (!TextUtils.isEmpty(params.logoImgUrl)) {
                try {
                    Glide.with(getContext()).load(params.logoImgUrl).into(ivLogo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // 半隐藏时不显示红点
        ivRedPoint.setVisibility(redPointShown && state == STATE_NORMAL ? View.VISIBLE : View.GONE);
    }

    private void setLogoRes(String resName) {
        int id = ResourceUtils.getDrawableId(getContext(), resName);
        if (id != 0) {
            ivLogo.setImageResource(id);
        }
    }

    /**
     * 按停靠的边调整红点位置: 1 靠左时红点在右上, 2 靠右时红点在左上
     */
    public void refresh(int position) {
        LayoutParams lp = (LayoutParams) ivRedPoint.getLayoutParams();
        // Only 2 maps to the left; 1 and every other value put the point at the top right.
        lp.gravity = Gravity.TOP | (position == 2 ? Gravity.LEFT : Gravity.RIGHT);
        ivRedPoint.setLayoutParams(lp);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setRedPointState(boolean show) {
        redPointShown = show;
        // Same rule as in setState: visible only when requested and when the state is normal.
        ivRedPoint.setVisibility(show && state == STATE_NORMAL ? View.VISIBLE : View.GONE);
    }

    public boolean isRedPointShown() {
        // Reports what is on screen, not the stored request: after setRedPointState(true) it still
        // returns false while the icon is half-hidden.
        return ivRedPoint.getVisibility() == View.VISIBLE;
    }

    /**
     * 图标的尺寸与资源设置 (尺寸单位 dp)
     */
    public static class Params {
        private String logoResName;
        /**
         * Defaults are 50 dp for the logo and 7 dp for the red point unless the Builder sets them;
         * the margin defaults to 0.
         */
        private int logoSize = 50;
        private String hideLeftLogoResName;
        private String hideRightLogoResName;
        private String redPointResName;
        private int redPointMargin;
        private int redPointSize = 7;
        private String logoImgUrl;

        public int getLogoSize() {
            return logoSize;
        }

        public String getLogoImgUrl() {
            return logoImgUrl;
        }
    }

    public static class Builder {
        /**
         * Each Builder has one Params, passed to every FloatLogo it builds without copying, so
         * setter calls made after build change what those logos read later.
         */
        private final Params params = new Params();

        public Builder setLogoResName(String name) {
            params.logoResName = name;
            return this;
        }

        public Builder setLogoParams(int sizeDp) {
            params.logoSize = sizeDp;
            return this;
        }

        public Builder setHideLeftLogoResName(String name) {
            params.hideLeftLogoResName = name;
            return this;
        }

        public Builder setHideRightLogoResName(String name) {
            params.hideRightLogoResName = name;
            return this;
        }

        public Builder setRedPointPicResName(String name) {
            params.redPointResName = name;
            return this;
        }

        public Builder setRedPointMargin(int marginDp) {
            params.redPointMargin = marginDp;
            return this;
        }

        public Builder setRedPointParams(int sizeDp) {
            params.redPointSize = sizeDp;
            return this;
        }

        public Builder setLogoImgUrl(String url) {
            params.logoImgUrl = url;
            return this;
        }

        public FloatLogo build(Activity activity) {
            return new FloatLogo(activity, params);
        }
    }
}
