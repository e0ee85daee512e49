/*
 * Builds one bottom-bar item from SocialItemParams: an icon, a label, a selected-state marker and
 * a red notification dot. The constructor inflates the layout and applies the initial selected and
 * red-dot flags from the params; afterwards changeDisplayItemView and setRedPointState update the
 * same views directly without touching the params.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.facebook.social.model.SocialItemParams;

public class SocialItemView extends FrameLayout
{
    private ImageView mIvItemIcon;// 底部栏图标
    private TextView mtvItemName;// 底部栏item名字
    private ImageView mIvItemSelectedIcon;// 底部栏的选中状态图标
    private ImageView mIvRedPoint;// 小红点
    private SocialItemParams mParams;// 底部栏每项条目携带的参数

    public SocialItemView(Context context, SocialItemParams params)
    {
        super(context);
        mParams = params;
        initViewElement(context);
    }

    private void initViewElement(Context context)
    {
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "i1_sdk_fb_social_item_view"), this);

        mIvItemIcon = findViewById(ResourceUtils.getResourceId(context, "iv_social_item"));
        mtvItemName = findViewById(ResourceUtils.getResourceId(context, "tv_item_text"));
        mIvItemSelectedIcon = findViewById(ResourceUtils.getResourceId(context, "iv_item_selector"));
        
        mIvRedPoint = findViewById(ResourceUtils.getResourceId(context, "iv_red_point"));

        // Params hold resource names, which are resolved to IDs at runtime through ResourceUtils.
        mIvItemIcon.setImageResource(ResourceUtils.getDrawableId(context, mParams.getIconName()));
        mtvItemName.setText(ResourceUtils.getStringId(context, mParams.getTextName()));

        // The initial selection only toggles the marker; the label color is set only through
        // changeDisplayItemView.
        if (mParams.isSelected())// 更新是否显示选中状态
        {
            mIvItemSelectedIcon.setVisibility(View.VISIBLE);
        } else
        {
            // INVISIBLE rather than GONE keeps the item the same size whether or not it is
            // selected.
            mIvItemSelectedIcon.setVisibility(View.INVISIBLE);
        }
        
        if (mParams.isShowRedPoint()) {//更新是否显示红点
            mIvRedPoint.setVisibility(View.VISIBLE);
        }else {
            mIvRedPoint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 当点击item需要改变的变量在这里实现
     */
    public void changeDisplayItemView(boolean displaySelected)
    {
        // Each item is updated on its own; nothing here clears the selected look of other items.
        if (displaySelected)
        {
            mtvItemName.setTextColor(ResourceUtils.getColorId(getContext(), "i1_sdk_fb_social_item_text_checked"));
            mIvItemSelectedIcon.setVisibility(View.VISIBLE);
        } else
        {
            mtvItemName.setTextColor(ResourceUtils.getColorId(getContext(), "i1_sdk_fb_social_item_text_normal"));
            mIvItemSelectedIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置红点通知的变量，是否显示
     * @param flag
     */
    public void setRedPointState(boolean flag) {
        // INVISIBLE keeps the dot's space reserved so the layout does not shift when it appears.
        if (mIvRedPoint != null) {
            if (flag) {
                mIvRedPoint.setVisibility(View.VISIBLE);
            }else {
                mIvRedPoint.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    
}
