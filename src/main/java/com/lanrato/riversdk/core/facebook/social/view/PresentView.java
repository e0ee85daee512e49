/*
 * Shows in-game friends with a gift-state icon each and offers two buttons, one to receive gifts
 * and one to send them, plus a progress bar of gifts received out of a fixed 10. setProgress
 * stores the remaining receive and send counts, which both restyle the buttons and cap how many
 * friends a request may include. On a click, the matching count is checked, the user IDs of
 * friends in a qualifying state are gathered in list order up to that count, and the list goes to
 * PresentListener. Friend state codes: 1 and 2 can be received from, 3 and 2 can be sent to, and
 * the rest are shown as invalid.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.facebook.social.adapter.CommonListAdapter;
import com.lanrato.riversdk.core.facebook.social.adapter.ViewHolder;
import com.lanrato.riversdk.core.facebook.social.model.FriendInfo;
import com.lanrato.riversdk.core.util.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PresentView extends BaseView {
    private Context mContext;
    private PresentListener mListener;

    private List<FriendInfo> mInGameFriendsList = new ArrayList<FriendInfo>();
    private GridView mGvFriends; // game friendslist
    private CommonListAdapter mAdapter;

    private TextView mTvFirendsEmpty; // textview for tips

    private Button mPresentBtn; // present button
    private Button mReceiveBtn; // receive all button

    private ProgressBar mPbReceiveProgress;
    private TextView mTvReceiveProgress;

    /**
     * Fixed ceiling used for the progress text; the bar shows how many of these have been used,
     * not how many are left.
     */
    private int mMaxReceive = 10; // max could receive
    /**
     * Receives still allowed; also the upper bound on the size of a receive request.
     */
    private int mResidueReceive = 0; // residued could receive
    /**
     * Sends still allowed; bounds the size of a present request the same way.
     */
    private int mResidueSend = 0;

    public static interface PresentListener {
        public void onReceive(List<String> chosedList); // request to receive

        public void onPresent(List<String> chosedList); // request to send
    }

    /**
     * Copies the friends into the view's own list, which the adapter is then built on.
     */
    public PresentView(Context context, List<FriendInfo> inGameFriendList, PresentListener listener) {
        super(context);

        this.mContext = context;
        mInGameFriendsList.clear();
        mInGameFriendsList.addAll(inGameFriendList);
        this.mListener = listener;

        initView();
    }

    private void initView() {
        // Bind layout
        View view = View.inflate(mContext, ResourceUtils.getLayoutId(mContext, "i1_sdk_fb_social_present_friends_layout"),
                this);
        mGvFriends = view.findViewById(ResourceUtils.getResourceId(mContext, "gv_sendable_firends"));
        mTvFirendsEmpty = view.findViewById(ResourceUtils.getResourceId(mContext, "tv_firends_empty"));

        // Instanciate and bind the adapter, list view for sendable
        if (mAdapter == null) {
            mAdapter = new CommonListAdapter(mContext, mInGameFriendsList, ResourceUtils.getLayoutId(mContext, "i1_sdk_fb_social_friends_item_view")) {
                @Override
                public void convert(ViewHolder holder, FriendInfo item, int position) {
                    TextView nameText = (TextView) holder.findView(ResourceUtils.getResourceId(context, "tv_friends_name"));
                    nameText.setText(item.getName());

                    ImageView avatarImageView = (ImageView) holder.findView(ResourceUtils.getResourceId(context,"iv_friends_avtar"));

                    ImageLoader.getInstance(context).displayImage(item.getPictureUrl(), avatarImageView);

                    // CheckBox选择框不显示,改为显示图标
                    CheckBox checkBox = (CheckBox) holder.findView(ResourceUtils.getResourceId(context,"cb_friends_selector"));
                    // The shared item layout's checkbox is hidden and the state icon is shown
                    // instead, so cells here are not selectable.
                    checkBox.setVisibility(View.GONE);

                    ImageView stateImageView = (ImageView) holder.findView(ResourceUtils.getResourceId(context,"iv_friends_state"));
                    stateImageView.setVisibility(View.VISIBLE);
                    setFriendViewFromState(item.getState(), stateImageView); // 设置状态图标
                }
            };
        }
        mGvFriends.setAdapter(mAdapter);

        updateEmptyTips();

        // Bind all the elements
        mPresentBtn = findViewById(ResourceUtils.getResourceId(mContext, "btn_social_present_gift"));
        mReceiveBtn = findViewById(ResourceUtils.getResourceId(mContext, "btn_social_receive_gift"));

        mPresentBtn.setOnClickListener(this);
        mReceiveBtn.setOnClickListener(this);

        mPbReceiveProgress = findViewById(ResourceUtils.getResourceId(mContext, "pb_receive_progress"));
        mTvReceiveProgress = findViewById(ResourceUtils.getResourceId(mContext, "tv_receive_progress"));

        // Both counts are 0 at this point, so the text reads 10/10 and both buttons start with the
        // disabled background until setProgress or updateData supplies real counts.
        setProgress(mResidueReceive, mResidueSend); // update setProgress
    }

    /**
     * 没有好友时显示提示
     */
    private void updateEmptyTips() {
        if (null == mInGameFriendsList || (0 == mInGameFriendsList.size())) {
            mGvFriends.setVisibility(View.GONE);
            mTvFirendsEmpty.setVisibility(View.VISIBLE);
        } else {
            mGvFriends.setVisibility(View.VISIBLE);
            mTvFirendsEmpty.setVisibility(View.GONE);
        }
    }
    
    /**
     * The counts are always applied, while the friend list is replaced only when the new one is
     * non-empty, so a null or empty list leaves the old friends shown.
     */
    public void updateData(int receive, int present, List<FriendInfo> inGameFriendsList) {
        //刷新数据
        setProgress(receive, present);
        
        if(inGameFriendsList != null && inGameFriendsList.size() > 0) {
            mInGameFriendsList.clear();
            mInGameFriendsList.addAll(inGameFriendsList);
            updateEmptyTips();
            mAdapter.notifyDataSetChanged();//更新iv_friends_state
                //adapter中缓存的是FriendInfo.java类中的数据
        }
    }


    /**
     * States 1 and 2 show the receivable icon, 3 the sendable icon, and 0 or any unknown value the
     * invalid icon; state 2 qualifies for both receive and present yet shows only the receivable
     * icon.
     */
    private void setFriendViewFromState(int state, ImageView imageView) {
        if (imageView != null) {
            switch (state) {
            case 1:
            case 2:
                imageView.setImageResource(ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_gift_receivable"));
                break;
            case 3:
                imageView.setImageResource(ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_gift_sendable"));
                break;
            case 0:
            default:
                imageView.setImageResource(ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_gift_invaild"));
                break;
            }
        }
    }

    /**
     * Counts are stored before the null check so receive and present still see them even if the
     * progress views are missing.
     */
    public void setProgress(int residueReceive, int residueSend) {
        this.mResidueReceive = residueReceive;
        this.mResidueSend = residueSend;

        if (mPbReceiveProgress == null || mTvReceiveProgress == null) {
            return;
        }
        // E.g. 4 receives left gives progress 6 and the text 6/10.
        mPbReceiveProgress.setProgress(mMaxReceive - mResidueReceive);
        String progressText = (mMaxReceive - mResidueReceive) + "/" + mMaxReceive;
        mTvReceiveProgress.setText(progressText);

        // Update the buttons
        setButtonStatus(judgeStatus(0), mReceiveBtn);
        setButtonStatus(judgeStatus(1), mPresentBtn);
    }

    private void setButtonStatus(boolean status, Button buttont) {
        if (buttont != null) {
            if (status) {
                buttont.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_btn"));
            } else {
                buttont.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_btn_disable"));
            }
        }

    }

    /**
     * 0 (or any value but 1) checks the receive count and 1 the send count; any nonzero count,
     * negative included, counts as available.
     */
    private boolean judgeStatus(int status) {
        int receiveable = 0;
        switch (status) {
        case 1:
            receiveable = mResidueSend;
            break;
        case 0:
        default:
            receiveable = mResidueReceive;
            break;
        }

        return (receiveable == 0) ? false : true;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mReceiveBtn)) {
            receive();
        } else if (v.equals(mPresentBtn)) {
            present();
        }
    }

    private void receive() {
        if (judgeStatus(0)) {
            if (mListener != null) {
                // Receive and present requests carry user IDs, not tokens.
                mListener.onReceive(getFriendListFromStatus(0));
            }
        } else {
            ToastUtil.toastByResName(mContext, "i1_sdk_fb_social_toast_no_receive_gift");
        }
    }

    private void present() {
        if (judgeStatus(1)) {
            if (mListener != null) {
                mListener.onPresent(getFriendListFromStatus(1));
            }
        } else {
            ToastUtil.toastByResName(mContext, "i1_sdk_fb_social_toast_no_send_gift");
        }
    }

    /**
     * Walks friends in list order and stops once the result reaches the remaining count. E.g.
     * receive with 2 left and states [1, 3, 2, 1] yields friends 0 and 2; present with 5 left
     * yields friends 1 and 2.
     */
    private List<String> getFriendListFromStatus(int type) {
        List<String> resultList = new ArrayList<String>();

        int targetSize = mInGameFriendsList.size();
        int receiveable = mResidueReceive;
        switch (type) {
        case 1:
            receiveable = mResidueSend;
            break;
        case 0:
        default:
            receiveable = mResidueReceive;
            break;
        }

        // FriendList不为空时,按状态添加到新的List
        if (targetSize != 0) {
            for (int i = 0; i < targetSize; i++) {
                FriendInfo friendInfo = mInGameFriendsList.get(i);
                // Checked before the state test, so a count of 0 or less returns an empty list.
                if (resultList.size() >= receiveable) {
                    break;
                }

                int state = friendInfo.getState();
                switch (type) {
                case 1:
                    if (3 == state || 2 == state) {
                        resultList.add(friendInfo.getUserId());
                    }
                    break;
                case 0:
                default:
                    if (1 == state || 2 == state) {
                        resultList.add(friendInfo.getUserId());
                    }
                    break;
                }
            }
        }

        return resultList;
    }

}
