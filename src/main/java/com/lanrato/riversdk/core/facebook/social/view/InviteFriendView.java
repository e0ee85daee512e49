/*
 * Shows invitable friends in a grid with a checkbox per friend and collects the tokens of the
 * selected ones for an invite callback. Checkbox clicks and the select-all toggle both write two
 * pieces of state that must stay in step: the adapter's per-position selection flags and the
 * inviteFriendsToken list. The invite button hands that token list to InviteListener2; after
 * invites go out, update removes the invited friends by token and resets the selection. The
 * adapter is given mFriendList itself, so every change below is made to that list in place and
 * followed by notifyDataSetChanged.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.facebook.social.adapter.CommonListAdapter;
import com.lanrato.riversdk.core.facebook.social.adapter.ViewHolder;
import com.lanrato.riversdk.core.facebook.social.model.FriendInfo;
import com.lanrato.riversdk.core.util.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InviteFriendView extends BaseView {
    private Activity mActivity;

    private CommonListAdapter mAdapter;
    private List<FriendInfo> mFriendList = new ArrayList<FriendInfo>();
    private GridView mGvInviteFriList; // gridview for friends' list
    private TextView mTvFirendsEmpty; // textview for tips
    /**
     * Tokens of currently selected friends, in selection order; this same list object is passed to
     * the listener.
     */
    private List<String> inviteFriendsToken = new ArrayList<String>(); // Data to be updated


    private Button mInviteButton; 
    private CheckedTextView mCheckTextView; 
    
    private InviteListener2 mListener;
    
    public static interface InviteListener2 {
        public void onInvite(List<String> friendsTokenList);
    }
    
    /**
     * Copies the incoming friends into the view's own list before initView builds the adapter on
     * it.
     */
    public InviteFriendView(Activity context, List<FriendInfo> friendList, InviteListener2 listener) {
        super(context);
        this.mActivity = context;
        mFriendList.clear();
        mFriendList.addAll(friendList);
        this.mListener = listener;
        initView();
    }
    
    public void initView() {
        // Bind layout
        View view = View.inflate(mActivity, ResourceUtils.getLayoutId(mActivity,"i1_sdk_fb_social_invite_friends_layout"), this);
        mGvInviteFriList = view.findViewById(ResourceUtils.getResourceId(mActivity,"gw_invitable_firends"));
        mTvFirendsEmpty = view.findViewById(ResourceUtils.getResourceId(mActivity,"tv_firends_empty"));
        if (null == mAdapter) {
        	mAdapter = new CommonListAdapter(mActivity, mFriendList, ResourceUtils.getLayoutId(mActivity,"i1_sdk_fb_social_friends_item_view")) {
                @Override
                public void convert(final ViewHolder holder, final FriendInfo friend, final int position) {
                    TextView nameText = (TextView)holder.findView(ResourceUtils.getResourceId(mActivity,"tv_friends_name"));
                    ImageView avatarImageView = (ImageView)holder.findView(ResourceUtils.getResourceId(mActivity,"iv_friends_avtar"));
                    ImageLoader.getInstance(mActivity).displayImage(friend.getPictureUrl(), avatarImageView);
                    nameText.setText(friend.getName());
                    final int tagId = ResourceUtils.getResourceId(mActivity,"cb_friends_selector");
                    final CheckBox checkBox = (CheckBox)holder.findView(tagId);
                    // Grid cells are recycled, so the checked state is restored from the adapter's
                    // position flags each time a cell is bound.
                    checkBox.setChecked(getIsSelected(position));
                    checkBox.setTag(friend);
                    // The friend and position are stored on the checkbox so the click handler
                    // reads the values of the row currently bound to it.
                    checkBox.setTag(tagId, position);
                    checkBox.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            FriendInfo friend = (FriendInfo) v.getTag();
                            int position = (Integer) v.getTag(tagId);
                            // A CheckBox toggles itself before its click listener runs, so
                            // isChecked gives the new state.
                            if (checkBox.isChecked()) {
                                updateInvitableFriendsList(true, friend.getToken());
                                setIsSelected(position, true);
                            } else {
                                updateInvitableFriendsList(false, friend.getToken());
                                setIsSelected(position, false);
                            }
                        }
                     });
                }
            };
        }
        
        mGvInviteFriList.setAdapter(mAdapter);
    	updateEmptyTips();
    	
        // Bind all the elements
        mInviteButton = findViewById(ResourceUtils.getResourceId(mActivity,"btn_social_invite"));
        mCheckTextView = findViewById(ResourceUtils.getResourceId(mActivity,"ctv_select_all"));
        // Add listener
        mInviteButton.setOnClickListener(this);
        mCheckTextView.setOnClickListener(this);
    }

    /**
     * 没有好友时显示提示
	 */
	private void updateEmptyTips() {
		if (null == mFriendList || (0 == mFriendList.size())) {
			mGvInviteFriList.setVisibility(View.GONE);
			mTvFirendsEmpty.setVisibility(View.VISIBLE);
		} else {
			mGvInviteFriList.setVisibility(View.VISIBLE);
			mTvFirendsEmpty.setVisibility(View.GONE);
		}
	}

    
    
    /**
     * Adding does not check for an existing token, and remove drops only the first matching one.
     */
    private void updateInvitableFriendsList(boolean isChecked, String token) {
    	if (isChecked) {
    		inviteFriendsToken.add(token);
    	}else {
    		inviteFriendsToken.remove(token);
    	}
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mInviteButton)) {
            invite();
        } else if(v.equals(mCheckTextView)) {
            checkedAll();
        }
    }
    
    private void invite() {
        // The listener gets the live token list, not a copy, so a later clear in update or
        // checkedAll empties what it was given.
        if (null != inviteFriendsToken && inviteFriendsToken.size()>0 && null != mListener) {
            mListener.onInvite(inviteFriendsToken);
        }else {
            ToastUtil.toastByResName(mActivity,"i1_sdk_fb_social_toast_no_choose_friend");
        }
    }
    
    /**
     * CheckedTextView does not toggle on click, so its state is flipped by hand here.
     */
    @SuppressWarnings("deprecation")
    private void checkedAll() {
    	//全选和取消全选互斥，一次最多选择50个
        inviteFriendsToken.clear();
        if (mCheckTextView.isChecked()) {
            mCheckTextView.setChecked(false);
            inviteFriendsToken.clear();
            mAdapter.clearAllSelectedState();
        }else {
            
            mCheckTextView.setChecked(true);
            // Select-all is capped at the first 50 friends: with 73 friends, tokens for positions
            // 0 to 49 are added and those positions marked selected.
            int length = 0;
            if (mFriendList.size() < 50) {
                length = mFriendList.size();
            }else {
                length = 50;
            }
            for (int i = 0 ;i < length; i++){
                inviteFriendsToken.add( mFriendList.get(i).getToken());
                mAdapter.setIsSelected(i, true);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Removes every friend whose token appears in tokenList, scanning the whole friend list once
     * per token.
     */
    public void update(List<String> tokenList) {
    	
    	for (String receiveToken : tokenList) {
        	Iterator<FriendInfo> iterator = mFriendList.iterator();
        	while (iterator.hasNext()) {
                String token = iterator.next().getToken();
                if (receiveToken.equals(token)) {
                    iterator.remove();
                }
            }
        }
    	
    	// Selection flags are kept by position and removals shift positions, so all selection
    	// state and the select-all box are reset.
    	inviteFriendsToken.clear(); 
		mAdapter.clearAllSelectedState();
		mCheckTextView.setChecked(false);
		mAdapter.notifyDataSetChanged();
    }
    
    /**
     * A null or empty list is ignored, leaving the current friends and the empty tip unchanged.
     */
    public void updateData(List<FriendInfo> listFriends) {
    	if(listFriends != null && listFriends.size() > 0) {
    		mFriendList.clear();
    		mFriendList.addAll(listFriends);
        	updateEmptyTips();
        	mAdapter.notifyDataSetChanged();
        }
        
    }
    

    
}
