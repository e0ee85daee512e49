/*
 * Draws an invitation progress bar: a filled bar sized by the current invite count against the
 * last award threshold, a count label, one dot per award threshold and a current-position icon.
 * setAwardNumList stores the thresholds and registers a one-shot pre-draw listener, because the
 * widths of the inflated child views are only known once layout has run. The listener reads
 * mCurrentCount when it fires, so setCurrentInvitedNum has to be called before that first draw.
 * Only the two-argument constructor inflates the layout, so the other one leaves every child view
 * null.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;

import java.util.List;

/**
 * 邀请进度条
 * 按当前邀请数显示进度，并在进度条上标出各奖励对应的圆点图标
 */

public class DotProgressBar extends RelativeLayout 
{

    private Context mContext = null; 
    
    /**
     * Award thresholds; the last entry is taken as the maximum, whatever the order of the rest.
     */
    private List<Double> mNumList = null;

    /**
     * Current invite count, kept as a double so the ratios below use floating-point division.
     */
    private double mCurrentCount = 0;
    
    private ImageView loadingView; // 已达到的进度

    /** 背景以及当前邀请数指示图标及文字 **/
    private ImageView loadingViewBg; // 进度条背景
    private ImageView reachView; // hover icon of dot on progressbar
    private TextView reachText; // text of current count
    private ImageView currentView; // current icon
    private RelativeLayout progressBarContainer;

    /**
     * Does not inflate the layout or look up children, so the view fields stay null and
     * setAwardNumList would fail on loadingView.
     */
    public DotProgressBar(Context context)
    {
        super(context);
        mContext = context;
    }

    public DotProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        // A RelativeLayout skips onDraw by default; clearing that flag lets onDraw run.
        setWillNotDraw(false);
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(mContext, "i1_sdk_fb_social_dot_progress_view"), this);
        initViewElement(context);
    }


    private void initViewElement(Context context)
    {
        loadingView = findViewById(ResourceUtils.getResourceId(context, "iv_loading"));
        loadingViewBg = findViewById(ResourceUtils.getResourceId(context, "iv_loading_bg"));
        currentView = findViewById(ResourceUtils.getResourceId(context, "iv_current"));
        reachView = findViewById(ResourceUtils.getResourceId(context, "iv_hover"));
        reachText = findViewById(ResourceUtils.getResourceId(context, "tv_reach_text"));
        progressBarContainer = findViewById(ResourceUtils.getResourceId(context, "rl_container"));
    }

    
    /**
     * Only stores the count and redraws nothing; the value is picked up by the pre-draw listener
     * scheduled in setAwardNumList.
     */
    public void setCurrentInvitedNum(int count){
    	mCurrentCount = count;
    }
    
    public void setAwardNumList(List<Double> ar) {
    	mNumList = ar;
    	updateProgressBarView();
    }
    
    /**
     * Defers all sizing to the next pre-draw pass, when the background, icon and text widths have
     * been measured; getWidth() called before layout returns 0.
     */
    private void updateProgressBarView() {
    	ViewTreeObserver vto = loadingView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @SuppressLint("NewApi")
			@Override
            public boolean onPreDraw() 
            {
            	// Returning here skips removal of the listener, so it runs again on the next
            	// pre-draw; returning false cancels that draw pass.
            	if (mNumList == null) {
            		return false;
            	}
            	boolean isCurrentHover = false;
                int backgroundWidth = loadingViewBg.getWidth();
                int hoverViewWidth = reachView.getWidth();
                int currentViewWidth = currentView.getWidth();
                int reachTextWidth = reachText.getWidth();
                
                // Requires a non-empty list.
                double maxNum = mNumList.get(mNumList.size()-1); // 最大值=最后一个
                
                // E.g. count 10 with thresholds [5, 10, 20] gives 0.5, so on a 300 px background
                // the filled bar is 150 px wide.
                double reachPercent = mCurrentCount / maxNum ; // 当前进度/进度上限
                
                // 进度长度，由接到的进度/进度的上限来定
                ViewGroup.LayoutParams lp = loadingView.getLayoutParams();
                lp.width = (int)(backgroundWidth * reachPercent);
                loadingView.setLayoutParams(lp);
                loadingView.setVisibility(View.VISIBLE);

                // 设置text的位置，文字显示在当前进度位置的中间
                reachText.setText(String.valueOf((int)mCurrentCount)+ "人");
                // Keeps the label inside the bar: with a 40 px label, a centre at 150 px gives x =
                // 130, but at count 20 the centre 300 plus half width 20 reaches 300, so the label
                // is pinned at x = 260.
                if (backgroundWidth * reachPercent + reachTextWidth / 2 >= backgroundWidth) {
                	reachText.setX(backgroundWidth - reachTextWidth);
                } else {
                	reachText.setX((int)(reachPercent * backgroundWidth) - reachTextWidth / 2); // 文字中心对准当前进度，要减去偏移量
                }
                
                for(Double t : mNumList) {
                	// Dots divide by maxNum + 1, not maxNum, so even the last threshold sits short
                	// of the right end: 20/21 of 300 px is about 285 px, and 5/21 gives 71 px.
                	double position = t/(1+maxNum); // 显示在进度条上的位置
                	ImageView dotView = new ImageView(mContext); // 进度条上的图标
                	
                	// Thresholds already passed or exactly met get the hover image; only an exact
                	// match marks the current icon for display.
                	if (t < mCurrentCount)
                	{
                		dotView.setImageResource(ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_progressbar_dot_hover"));
                	} else if (t > mCurrentCount) {
                		dotView.setImageResource(ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_progressbar_dot_unreach"));
                	} else if (t == mCurrentCount) {
                		dotView.setImageResource(ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_progressbar_dot_hover"));
                		isCurrentHover = true;
                	}
                	
                    RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    parentParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    dotView.setLayoutParams(parentParams); 
                    // Offset by half the hover icon's width so the dot is centred on its position;
                    // the hover view's width is used for every dot.
                    dotView.setX((int)(position * backgroundWidth) - hoverViewWidth/2);
                    
                    // 作为一个独立层，加入progressBarContainer
                    progressBarContainer.addView(dotView, 3);
                }
                // With no invites both the current icon and the count label are hidden.
                if (mCurrentCount == 0 ) {
                	currentView. setVisibility(View.INVISIBLE);
                	reachText.setVisibility(View.INVISIBLE);
                }else {
                    // Uses the same maxNum + 1 scale as the dots, so the icon lines up with the
                    // dot of a threshold equal to the count: 10/21 of 300 px gives 142 px.
                    double current = mCurrentCount / (1+maxNum); // 当前图标显示位置
                    currentView.setX((int)(current * backgroundWidth) - currentViewWidth / 2);

                    // The icon is shown only when the count equals a threshold exactly; otherwise
                    // it is GONE.
                    if (isCurrentHover) {
                        currentView.setVisibility(View.VISIBLE);
                    }else {
                        currentView.setVisibility(View.GONE);
                    }
                }
                
                
                // Removed after one full pass so the layout work runs once per setAwardNumList
                // call.
                vto.removeOnPreDrawListener(this);

                // False cancels the current draw pass; the layout-param changes above request a
                // new one.
                return false;
            }
        });
    }
    
    
    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
        loadingViewBg.getWidth();
    }

}
