/*
 * Tab view showing the rewards with each one's invite threshold, plus a DotProgressBar of the
 * invite count against those thresholds. Construction only inflates the layout and binds the list.
 * The bar is filled when setProgress runs, which collects the thresholds, sorts them ascending and
 * hands them over with the count.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.facebook.social.adapter.ViewHolder;
import com.lanrato.riversdk.core.facebook.social.adapter.ViewHolderAdapter;
import com.lanrato.riversdk.core.facebook.social.model.RewardItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reward center tab: the invite progress against the reward thresholds, and the rewards.
 */
public class RewardCenterView extends BaseView {

    private final Activity mActivity;
    private final int mInviteCount;
    private final List<RewardItem> mRewardList;
    private DotProgressBar mProgressBar;
    private ViewHolderAdapter<RewardItem> mAdapter;

    public RewardCenterView(Activity activity, int inviteCount, List<RewardItem> rewardList) {
        super(activity);
        mActivity = activity;
        mInviteCount = inviteCount;
        // Kept by reference and used by both the adapter and setProgress, so it must not be null.
        mRewardList = rewardList;
        initView();
    }

    private void initView() {
        View.inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "i1_sdk_fb_social_reward_center_layout"), this);
        mProgressBar = findViewById(ResourceUtils.getResourceId(mActivity, "dpb_invite_progress"));
        ListView listView = findViewById(ResourceUtils.getResourceId(mActivity, "lv_reward_list"));
        mAdapter = new ViewHolderAdapter<RewardItem>(mActivity, mRewardList,
                ResourceUtils.getLayoutId(mActivity, "i1_sdk_fb_social_reward_item_view")) {
            @Override
            public void convert(ViewHolder viewHolder, RewardItem item, int position) {
                TextView name = viewHolder.findView(ResourceUtils.getResourceId(context, "tv_reward_name"));
                TextView num = viewHolder.findView(ResourceUtils.getResourceId(context, "tv_reward_num"));
                name.setText(item.getName());
                // Thresholds are doubles truncated for display; for example, 5.0 shows as 5 and
                // 2.7 as 2.
                num.setText(String.valueOf((int) item.getInviteNum()));
            }
        };
        listView.setAdapter(mAdapter);
    }

    /** Shows the invite count against the thresholds of the rewards now in the list. */
    public void setProgress() {
        // Rows are refreshed first, even when the method then returns early for an empty list.
        mAdapter.notifyDataSetChanged();
        List<Double> thresholds = new ArrayList<Double>();
        for (RewardItem item : mRewardList) {
            thresholds.add(item.getInviteNum());
        }
        // With no rewards the bar is left as it was.
        if (thresholds.isEmpty()) {
            return;
        }
        // Ascending whatever the server order; for example, thresholds 10, 3, 5 become 3, 5, 10.
        Collections.sort(thresholds);
        mProgressBar.setCurrentInvitedNum(mInviteCount);
        mProgressBar.setAwardNumList(thresholds);
    }
}
