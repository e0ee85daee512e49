/*
 * Tab view listing received rewards by name and time from its own copy of the records. The
 * constructor copies the records, inflates the layout into itself and attaches a ViewHolderAdapter
 * over that copy. updateData replaces the copy's contents and notifies the adapter. Both paths
 * switch between the list and an empty-state text.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.facebook.social.adapter.ViewHolder;
import com.lanrato.riversdk.core.facebook.social.adapter.ViewHolderAdapter;
import com.lanrato.riversdk.core.facebook.social.model.RewardRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * My rewards tab: the rewards the player received, with their time.
 */
public class MyRewardView extends BaseView {

    private final Activity mActivity;
    /**
     * The same final list given to the adapter; updateData refills it in place instead of
     * assigning a new one.
     */
    private final List<RewardRecord> mRecords = new ArrayList<RewardRecord>();
    private ViewHolderAdapter<RewardRecord> mAdapter;
    private ListView mListView;
    private TextView mTvEmpty;

    public MyRewardView(Activity activity, List<RewardRecord> records) {
        super(activity);
        mActivity = activity;
        // Null records start the view empty.
        if (records != null) {
            mRecords.addAll(records);
        }
        initView();
    }

    private void initView() {
        View.inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "i1_sdk_fb_social_my_reward_layout"), this);
        mListView = findViewById(ResourceUtils.getResourceId(mActivity, "lv_reward_record"));
        mTvEmpty = findViewById(ResourceUtils.getResourceId(mActivity, "tv_record_empty"));
        mAdapter = new ViewHolderAdapter<RewardRecord>(mActivity, mRecords,
                ResourceUtils.getLayoutId(mActivity, "i1_sdk_fb_social_reward_item_view")) {
            @Override
            public void convert(ViewHolder viewHolder, RewardRecord item, int position) {
                TextView name = viewHolder.findView(ResourceUtils.getResourceId(context, "tv_reward_name"));
                // The time goes into the view named tv_reward_num of the same item layout that
                // RewardCenterView fills with the invite threshold.
                TextView time = viewHolder.findView(ResourceUtils.getResourceId(context, "tv_reward_num"));
                name.setText(item.getName());
                time.setText(item.getTime());
            }
        };
        mListView.setAdapter(mAdapter);
        // Runs once after setup, so a view built with no records shows the empty text instead of a
        // blank list.
        updateEmptyTips();
    }

    public void updateData(List<RewardRecord> records) {
        mRecords.clear();
        if (records != null) {
            mRecords.addAll(records);
        }
        // Visibility is set before notifying; for example, an update with an empty list hides the
        // list and shows tv_record_empty.
        updateEmptyTips();
        mAdapter.notifyDataSetChanged();
    }

    private void updateEmptyTips() {
        mListView.setVisibility(mRecords.isEmpty() ? View.GONE : View.VISIBLE);
        mTvEmpty.setVisibility(mRecords.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
