/*
 * Builds a float-view menu whose items are inflated from a layout and show an icon loaded by
 * Glide, a name and an optional red dot. The items are added to an inflated container that fills
 * this FrameLayout. A tap on an item hides its red dot and hands the item view to the listener,
 * which can tell items apart by the name stored as the item's tag.
 */
package com.lanrato.riversdk.core.floatview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;

public class MenuView extends FrameLayout implements View.OnClickListener{
    public static final String TAG = MenuView.class.getSimpleName();
    /**
     * Tag marking the red-dot view inside each item, so setRedPointState can find it with
     * findViewWithTag.
     */
    public static final String RED_POINT="RED_POINT";
    private Context mContext;
    private OnMenuItemClickListener mListener;
    private ViewGroup mContentView;
    public MenuView(Context context,OnMenuItemClickListener listener) {
        super(context);
        this.mContext = context;
        this.mListener = listener;
        initView();
    }

    private void initView(){
        mContentView = (ViewGroup) View.inflate(mContext, ResourceUtils.getLayoutId(mContext,"a1_floatview_circle_menu"),null);
        // The container is inflated without a parent, so added here with no params it takes
        // FrameLayout's default of filling this view.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(mContentView);
        setLayoutParams(layoutParams);
    }

    public void addMenuChild(String imgUrl,String name,boolean redPoint){
        LogHelper.i(TAG,"addMenuChild url = " + imgUrl + " tag = " + name + " isAddedRP = " + redPoint);
        if (mContentView != null){
            mContentView.addView(buildMenuItem(imgUrl,name,redPoint));
            mContentView.invalidate();
            invalidate();
        }
    }

    private View buildMenuItem(String imgUrl,String name,boolean redPoint){
        ViewGroup contentView = (ViewGroup) View.inflate(mContext,ResourceUtils.getLayoutId(mContext,"a1_floatview_circle_menu_item"),null);
        ImageView ivRedPoint = contentView.findViewById(ResourceUtils.getResourceId(mContext,"iv_red_point"));
        ivRedPoint.setTag(RED_POINT);
        ImageView ivIcon = contentView.findViewById(ResourceUtils.getResourceId(mContext,"iv_icon"));
        TextView tvName = contentView.findViewById(ResourceUtils.getResourceId(mContext,"tv_name"));
        Glide.with(mContext).load(imgUrl).into(ivIcon);
        tvName.setText(name);
        if (redPoint){
            ivRedPoint.setVisibility(View.VISIBLE);
        }else {
            // Using INVISIBLE rather than GONE keeps the item's layout the same whether or not the
            // dot shows.
            ivRedPoint.setVisibility(View.INVISIBLE);
        }
        // The name tag is how a listener identifies the tapped item, so two items with the same
        // name cannot be told apart.
        contentView.setTag(name);
        contentView.setOnClickListener(this);
        return contentView;
    }

    public int getMenuItemCount(){
        // Counts every child of the container, including any that the container layout itself
        // declares.
        return mContentView.getChildCount();
    }

    public void show(){
        setVisibility(View.VISIBLE);
    }

    public void hide(){
        setVisibility(View.GONE);
    }

    private void setRedPointState(View v){
        if (v != null || v instanceof ViewGroup){
            ViewGroup itemContentView = (ViewGroup) v;
            View redPointView = itemContentView.findViewWithTag(RED_POINT);
            if (redPointView != null){
                int visibility = redPointView.getVisibility();
                // Only a visible dot is hidden; nothing in this class shows a dot again after a
                // tap.
                if (visibility == View.VISIBLE){
                    redPointView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        setRedPointState(v);
        if (mListener != null){
            mListener.onMenuItemClick(v);
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(View v);
    }
}
