/*
 * Runs a portrait social-rewards screen with a header showing the player's avatar and name, a
 * section list, a content frame that holds one section view at a time, and Facebook and Line share
 * buttons. The starting intent supplies a request bundle and a params bundle. The server-time
 * request and the presenter authorization are both started without waiting on each other. Only
 * after authorization succeeds are the profile data merged into the params bundle and the initial
 * info, share texts and red-point status requested. Every request receives the shared
 * mParamsBundle, and once mSocialInfo loads it gates the share, like and FAQ actions.
 */
package com.lanrato.riversdk.core.facebook.social;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.callback.SDKCallback2;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.facebook.social.model.FriendInfo;
import com.lanrato.riversdk.core.facebook.social.model.RewardItem;
import com.lanrato.riversdk.core.facebook.social.model.RewardRecord;
import com.lanrato.riversdk.core.facebook.social.model.ShareContent;
import com.lanrato.riversdk.core.facebook.social.model.SocialInfo;
import com.lanrato.riversdk.core.facebook.social.model.SocialItemParams;
import com.lanrato.riversdk.core.facebook.social.presenter.SocialPresenter;
import com.lanrato.riversdk.core.facebook.social.request.SocialWebRequest;
import com.lanrato.riversdk.core.facebook.social.view.InviteFriendView;
import com.lanrato.riversdk.core.facebook.social.view.MyRewardView;
import com.lanrato.riversdk.core.facebook.social.view.PresentView;
import com.lanrato.riversdk.core.facebook.social.view.RewardCenterView;
import com.lanrato.riversdk.core.facebook.social.view.SocialItemListView;
import com.lanrato.riversdk.core.util.imageloader.ImageLoader;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance handles the header and share image clicks and also the section-list item clicks;
 * onItemClick only forwards the chosen tag to showContentView.
 */
public class FacebookSocialActivity extends BaseActivity implements View.OnClickListener, SocialItemListView.ItemClickListener {

    public static final String TAG = FacebookSocialActivity.class.getSimpleName();

    /**
     * Intent extra keys read in init. The request bundle goes to both SocialWebRequest and
     * SocialPresenter, and the params bundle becomes mParamsBundle. The starting intent must carry
     * PARAMS_BUNDLE, because the success callbacks write into that bundle without a null check.
     */
    public static final String REQUEST_BUNDLE = "REQUEST_BUNDLE";
    public static final String PARAMS_BUNDLE = "PARAMS_BUNDLE";
    private ImageView mIvClose;
    private ImageView mIvQuestion;
    private ImageView mIvUserAvtar;
    private ImageView mIvFBLike;

    private TextView mTvUsername;
    private TextView mTvInviteInfo;

    private SocialItemListView mLvSocialItem;

    private ImageView mIvFBShare;
    private ImageView mIvLineShare;

    private FrameLayout mFlContentArea;

    /**
     * Section entries in display order: the three built in initSocialListView, plus a gift entry
     * that showPresentItem appends when the server enables it.
     */
    private List<SocialItemParams> mItemViewParams;

    private SocialWebRequest mRequestUtil;

    /**
     * Stays null until requestServerInit succeeds. The like, share and FAQ actions check it and do
     * nothing before then, and updateShareImageView writes the share statuses back into it.
     */
    private SocialInfo mSocialInfo;

    private ShareContent mFBContent;
    private ShareContent mLineContent;

    /**
     * Set when the Line share hand-off reports success. onResume then reports the share to the
     * server once the user comes back to this screen.
     */
    private boolean mLineShareStatus = false;

    //InviteFriendView
    private List<FriendInfo> mInviteFriendList = new ArrayList<FriendInfo>();
    private InviteFriendView mInviteView;

    //RewardCenterView
    private List<RewardItem> mRewardItemList = new ArrayList<RewardItem>();
    private RewardCenterView mRewardCenterView;

    //MyRewardView
    private List<RewardRecord> mRewardRecordItemList = new ArrayList<RewardRecord>();
    private MyRewardView mMyRewardView;

    //PresentFriendView
    private List<FriendInfo> mPresentFriendList = new ArrayList<FriendInfo>();
    /**
     * Keyed by user id and rebuilt from each fetched game-friend list. mergeList can still find
     * names here after mPresentFriendList has been replaced by the sender list.
     */
    private HashMap<String, FriendInfo> mPresentFriendMap = new HashMap<String, FriendInfo>();
    private PresentView mPresentView;

    private SocialPresenter mPresenter;

    private Bundle mParamsBundle;

    /**
     * Server time minus local time, in seconds, so it is positive when the server is ahead. For
     * example, a server value of 5000 and a local value of 4990 give 10.
     */
    private long mDifferenceTime = 0l;

    /**
     * Raw flags from the red-point reply, where 1 means yes. Each defaults to 0 when its key is
     * absent.
     */
    private int mCanReceive;
    private int mExistFunstion;

    /**
     * Section tags shared by the SocialItemParams entries, the list selection and the switch in
     * showContentView.
     */
    public static final String INVITE_FRIEND = "INVITE_FRIEND";
    public static final String REWARD_CENTER = "REWARD_CENTER";
    public static final String MY_REWARD = "MY_REWARD";
    public static final String PRESENT_GIFT = "PRESENT_GIFT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at runtime. initView must follow setContentView so the
        // view lookups succeed, and init must follow initView because its callbacks write into
        // those views.
        setContentView(ResourceUtils.getLayoutId(this,"i1_sdk_fb_social_main_activity"));
        initView();
        init(this);
    }

    private void initView() {
        //头部区域
        mIvClose = findViewById(ResourceUtils.getResourceId(this,"iv_close"));
        mIvQuestion = findViewById(ResourceUtils.getResourceId(this,"iv_question"));
        mIvUserAvtar = findViewById(ResourceUtils.getResourceId(this,"iv_user_avtar"));
        mIvFBLike = findViewById(ResourceUtils.getResourceId(this,"iv_fb_like"));

        mTvUsername = findViewById(ResourceUtils.getResourceId(this,"tv_username"));
        mTvInviteInfo = findViewById(ResourceUtils.getResourceId(this,"tv_invited_info"));

        //按钮列表区域
        mLvSocialItem = findViewById(ResourceUtils.getResourceId(this,"lv_social_item"));

        //分享按钮区域
        mIvFBShare = findViewById(ResourceUtils.getResourceId(this,"iv_facebook_share"));
        mIvLineShare = findViewById(ResourceUtils.getResourceId(this,"iv_line_share"));

        //内容区域
        mFlContentArea = findViewById(ResourceUtils.getResourceId(this,"fl_content_area"));

        // Only these five images route to onClick, which tells them apart by comparing view
        // identity.
        mIvClose.setOnClickListener(this);
        mIvQuestion.setOnClickListener(this);
        mIvFBLike.setOnClickListener(this);
        mIvFBShare.setOnClickListener(this);
        mIvLineShare.setOnClickListener(this);

        initSocialListView();
    }

    private void initSocialListView() {
        // Each entry pairs a section tag with the names of its image and text resources.
        SocialItemParams inviteShareItemParams = new SocialItemParams(INVITE_FRIEND,
                "i1_sdk_fb_social_friends_pic","i1_sdk_fb_social_invite_friend");
        SocialItemParams personReward = new SocialItemParams(REWARD_CENTER,
                "i1_sdk_fb_social_awards_pic","i1_sdk_fb_social_reward_center");
        SocialItemParams myReward = new SocialItemParams(MY_REWARD,
                "i1_sdk_fb_social_myself_pic","i1_sdk_fb_social_reward");

        mItemViewParams = new ArrayList<SocialItemParams>();
        mItemViewParams.add(inviteShareItemParams);
        mItemViewParams.add(personReward);
        mItemViewParams.add(myReward);
        // Builds the rows. The next lines register the click callback and highlight the invite
        // entry, but its content is not shown until handleServerInitCallback runs after the server
        // info arrives.
        mLvSocialItem.init(mItemViewParams);
        mLvSocialItem.setOnItemClickCallback(this);
        //默认选中第1个
        mLvSocialItem.selectItem(INVITE_FRIEND);
    }

    private void init(final Activity activity) {
        Intent intent = activity.getIntent();
        Bundle request = intent.getBundleExtra(REQUEST_BUNDLE);
        mParamsBundle = intent.getBundleExtra(PARAMS_BUNDLE);
        // The request helper must exist before requestServerGetTimestamp uses it, so this
        // assignment comes first.
        mRequestUtil = new SocialWebRequest(request);

        //请求服务器获取服务器和本地时间戳差值,第一时间异步请求,提前知道差距
        requestServerGetTimestamp(activity);

        //初始化presenter
        mPresenter = new SocialPresenter(request);

        //1.请求获取用户登录信息
        mPresenter.authorize(this, new ResultCallback2<Bundle>(){
            @Override
            public void onSuccess(int code, Bundle bundle) {
                //请求服务器初始化信息
                mParamsBundle.putAll(bundle);
                // Merges the authorization result into the params bundle, so later requests carry
                // it. This must happen before handleInitCallback, which reads "picture" and "name"
                // from the bundle.
                handleInitCallback();
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure only a toast appears. No initial data is ever requested, so the
                // screen keeps only the static list, and the actions that need mSocialInfo do
                // nothing.
                ToastUtil.toastByData(activity,msg);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }
        });
    }

    private void requestServerGetTimestamp(final Activity activity) {
        // Runs in parallel with authorization. Requests sent before this reply arrives may carry
        // no "difference" key.
        mRequestUtil.getServerTime(activity, mParamsBundle,new ResultCallback2<Long>() {
            @Override
            public void onSuccess(int code, Long time) {
                // Local milliseconds are cut to whole seconds to match the server value. For
                // example, 4990500 ms becomes 4990, and a server time of 5000 gives a difference
                // of 10.
                long localTime = System.currentTimeMillis() / 1000;
                long differenceTime = time - localTime;
                mDifferenceTime = differenceTime;
                mParamsBundle.putLong("difference",mDifferenceTime);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }
        });
    }

    /**
     * Fills the header from the keys that authorization merged in, then fires three independent
     * requests. Their replies may arrive in any order.
     */
    private void handleInitCallback() {
        //刷新头像
        String pictureUrl = mParamsBundle.getString("picture");
        ImageLoader.getInstance(this).displayImage(pictureUrl,mIvUserAvtar);
        //刷新nickname
        mTvUsername.setText(mParamsBundle.getString("name"));

        //请求服务器初始化信息
        requestServerInit(this);

        //请求服务器获取分享文案
        requestServerGetShareContent(this);

        //请求服务器获取数据是否可以领奖了
        requestRedPointStatus(this);
    }

    private void requestServerInit(final Activity activity) {
        mRequestUtil.requestInitial(activity,mParamsBundle, new ResultCallback2<SocialInfo>() {
            @Override
            public void onSuccess(int code, SocialInfo socialInfo) {
                // After this succeeds, mSocialInfo is set and the invite section is shown.
                handleServerInitCallback(socialInfo);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }
        });
    }

    private void handleServerInitCallback(SocialInfo socialInfo) {
        // Must be assigned before the calls below, because updateShareImageView writes the
        // statuses into mSocialInfo.
        mSocialInfo = socialInfo;
        //刷新邀请总人数文字
        setInviteText(mSocialInfo.getInviteCount());
        //刷新底部分享的状态
        updateShareImageView("FACEBOOK",mSocialInfo.getFbShareStatus());
        // The server's initial status picks the button images. A status of 2 also disables the
        // button at this point.
        updateShareImageView("LINE",mSocialInfo.getLineShareStatus());
        //默认显示邀请好友界面
        showContentView(INVITE_FRIEND);
    }

    /**
     * Formats the localized template with the count, then colors the count red. The span starts at
     * fixed character 6 and is as long as the count's digits; a count of 12 colors characters 6 to
     * 8. The template must therefore place the number at offset 6.
     */
    private void setInviteText(int friendCount) {
        String value = String.format(getResources().getString(ResourceUtils.getStringId(this,"i1_sdk_fb_social_invite_string")),friendCount);
        String inviteCount = String.valueOf(friendCount);
        SpannableStringBuilder style = new SpannableStringBuilder(value);
        style.setSpan(new ForegroundColorSpan(Color.RED), 6, 6 + inviteCount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvInviteInfo.setText(style);
    }

    private void requestServerGetShareContent(final Activity activity) {
        // The reply array must hold at least two entries. Index 0 is used for Facebook and index 1
        // for Line, and both fields stay null until this request succeeds.
        mRequestUtil.requestShareContent(activity, mParamsBundle,new ResultCallback2<ShareContent[]>() {
            @Override
            public void onSuccess(int code, ShareContent[] contents) {
                mFBContent = contents[0];
                mLineContent = contents[1];
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }
        });
    }

    private void requestRedPointStatus(final Activity activity) {
        mRequestUtil.requestRedPointStatus(activity,mParamsBundle, new ResultCallback2<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject) {
                //示例:{"can_receive":1,"exist_function":1}
                if(jsonObject != null) {
                    // Missing keys give 0, which means no gift section and nothing to receive.
                    mCanReceive = jsonObject.optInt("can_receive",0);
                    mExistFunstion = jsonObject.optInt("exist_function",0);
                    // This runs only for a non-null reply. A null reply skips both the list update
                    // and the host notification.
                    showPresentItem(mExistFunstion,mCanReceive);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }
        });
    }

    /**
     * Appends the gift entry only when existFunstion is 1 and marks its red point only when
     * canReceive is 1. The host callback receives the raw canReceive value whatever the value of
     * existFunstion. Each call appends another entry, and it is called once per successful
     * red-point reply.
     */
    private void showPresentItem(int existFunstion,int canReceive) {
        if(existFunstion == 1) {
            SocialItemParams presentItemParams = new SocialItemParams(PRESENT_GIFT,
                    "i1_sdk_fb_social_present_pic","i1_sdk_fb_social_present_gift");
            if (canReceive == 1) {
                presentItemParams.setShowRedPoint(true);
            }
            mItemViewParams.add(presentItemParams);
            mLvSocialItem.update(mItemViewParams);
        }
        //通知回调是否有可领取的奖励
        SDKCallback2 canReceiveCallback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.FB_SOCIAL);
        if(canReceiveCallback != null) {
            canReceiveCallback.onResult(canReceive,null);
        }
    }

    /**
     * An unknown tag does nothing. The reward center swaps its view in only after its list loads,
     * while the other sections swap in at once and then load their data.
     */
    private void showContentView(String tag) {
        if (INVITE_FRIEND.equals(tag)) {
            initInviteView(this);
        } else if (REWARD_CENTER.equals(tag)) {
            requestServerRewardList(this);
        } else if (MY_REWARD.equals(tag)) {
            initMyRewardView(this);
        }else if (PRESENT_GIFT.equals(tag)) {
            initPresentView(this);
        }
    }

    //***************************************邀请好友界面*****************************************************//
    private void initInviteView(final Activity activity) {
        // Views are built lazily once and reused. Each view receives the activity's own list field
        // when it is built.
        if(mInviteView == null) {
            mInviteView = new InviteFriendView(activity, mInviteFriendList,new InviteFriendView.InviteListener2() {
                @Override
                public void onInvite(List<String> userIdList) {
                    requestFBInvite(activity, userIdList);
                }
            });
            mInviteView.setTag(REWARD_CENTER);
        }
        // Clears the frame first so only one section view is shown and the reused view is detached
        // before it is added again.
        if(mFlContentArea != null) {
            mFlContentArea.removeAllViews();
            mFlContentArea.addView(mInviteView);
        }
        // The friend list is fetched again each time this section is shown.
        loadInviteFriend(activity);
    }

    private void loadInviteFriend(final Activity activity) {
        //获取邀请好友列表
        mPresenter.fetchInviteFriends(activity, new ResultCallback2<List<FriendInfo>>() {
            @Override
            public void onSuccess(int code, List<FriendInfo> friendList) {
                // A null or empty result keeps the previous list and leaves the view unchanged.
                if(friendList != null && friendList.size() > 0) {
                    mInviteFriendList.clear();
                    mInviteFriendList.addAll(friendList);
                    mInviteView.updateData(friendList);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }
        });
    }

    private void requestFBInvite(final Activity activity, final List<String> userIdList) {
        // An empty selection shows a toast and sends nothing. A null mSocialInfo returns silently,
        // because the invite title and message come from it.
        if(userIdList == null || userIdList.size() == 0) {
            ToastUtil.toastByResName(activity,"i1_sdk_fb_social_toast_no_choose_friend");
            return;
        }
        if(mSocialInfo == null) {
            return;
        }
        //请求好友邀请
        mPresenter.sendRequest(activity, mSocialInfo.getInviteTitle(), mSocialInfo.getInviteMessage(),userIdList, mParamsBundle,new ResultCallback2<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject) {
                if(mInviteView != null) {
                    // After a successful send, the view is updated with the ids that were sent.
                    mInviteView.update(userIdList);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }
        });
    }

    //***************************************奖励中心界面*****************************************************//
    private void requestServerRewardList(final Activity activity) {
        // The reward list is fetched each time the section is selected. The view swap waits for
        // this reply.
        mRequestUtil.requestRewardList(activity, mParamsBundle,new ResultCallback2<List<RewardItem>>() {
            @Override
            public void onSuccess(int code, List<RewardItem> rewardItems) {
                initRewardCenter(activity, rewardItems);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }
        });
    }

    /**
     * Refills the shared list before the view is built or reused, so both cases show the same
     * data. If mSocialInfo is still null, no view is built and the frame is left unchanged. The
     * invite count is read only when the view is first built.
     */
    private void initRewardCenter(Activity activity, List<RewardItem> rewardItems) {
        mRewardItemList.clear();
        mRewardItemList.addAll(rewardItems);
        if(mRewardCenterView == null) {
            if(mSocialInfo == null) {
                return;
            }
            mRewardCenterView = new RewardCenterView(activity, mSocialInfo.getInviteCount(),mRewardItemList);
            mRewardCenterView.setTag(REWARD_CENTER);
        }
        if(mFlContentArea != null) {
            mFlContentArea.removeAllViews();
            // setProgress is called after the view is attached.
            mFlContentArea.addView(mRewardCenterView);
        }
        //设置进度条刷新
        mRewardCenterView.setProgress();
    }

    //***************************************我的奖励界面*****************************************************//
    private void initMyRewardView(final Activity activity) {
        // Built with mRewardRecordItemList. Fetched records go straight to updateData and are not
        // stored in that list.
        if(mMyRewardView == null) {
            mMyRewardView = new MyRewardView(activity, mRewardRecordItemList);
            mMyRewardView.setTag(MY_REWARD);
        }
        if(mFlContentArea != null) {
            mFlContentArea.removeAllViews();
            mFlContentArea.addView(mMyRewardView);
        }
        //获取奖励记录
        requestServerRewardRecord(activity);
    }

    private void requestServerRewardRecord(final Activity activity) {
        mRequestUtil.requestRewardRecord(activity, mParamsBundle, new ResultCallback2<List<RewardRecord>>() {
            @Override
            public void onSuccess(int code, List<RewardRecord> rewardRecords) {
                // The view is non-null here because initMyRewardView builds it before it starts
                // this request.
                mMyRewardView.updateData(rewardRecords);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }
        });
    }

    //***************************************赠送礼物界面*****************************************************//
    private void initPresentView(final Activity activity) {
        if(mPresentView == null) {
            // Both actions, receiving and presenting, lead to a refresh of the friends' gift
            // status when they succeed.
            mPresentView = new PresentView(activity, mPresentFriendList,new PresentView.PresentListener() {
                @Override
                public void onReceive(List<String> userIdList) {
                    requestReceiveGift(activity, userIdList);
                }

                @Override
                public void onPresent(List<String> userIdList) {
                    requestPresentGift(activity, userIdList);
                }
            });
            mPresentView.setTag(PRESENT_GIFT);
        }
        if(mFlContentArea != null) {
            mFlContentArea.removeAllViews();
            mFlContentArea.addView(mPresentView);
        }
        loadPresentFriends(activity);
    }

    private void loadPresentFriends(final Activity activity) {
        //获取好友列表
        mPresenter.fetchGameFriends(activity, new ResultCallback2<List<FriendInfo>>() {
            @Override
            public void onSuccess(int code, List<FriendInfo> friendList) {
                // Only a non-empty list replaces the list and the map. The status request then
                // sends the fetched list.
                if(friendList != null && friendList.size() > 0) {
                    mPresentFriendList.clear();
                    mPresentFriendList.addAll(friendList);
                    //开始用作本地map校验
                    mPresentFriendMap.clear();
                    for(FriendInfo friend : mPresentFriendList) {
                        mPresentFriendMap.put(friend.getUserId(),friend);
                    }
                    requestFriendStatus(activity,friendList);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }
        });
    }

    /**
     * Sends the given friends to the server and passes the status reply to handleFriendStatus.
     */
    private void requestFriendStatus(final Activity activity, List<FriendInfo> friendList) {
        //请求好友是否可以领取结果
        mRequestUtil.requestFriendsStatus(activity, friendList, mParamsBundle,new ResultCallback2<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject) {
                //刷新礼物界面
                handleFriendStatus(activity,jsonObject);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }
        });
    }

    /**
     * Parses the reply: each "data" element becomes a FriendInfo that carries only the sender id
     * and color, and mergeList then fills in names and avatars. Any exception is printed, which
     * also covers a null reply or a non-object element. When that happens the view is not
     * refreshed.
     */
    private void handleFriendStatus(Activity activity, JSONObject jsonObject) {
        //{"data":[{"SENDER":"...","COLOR":0}],"can_receive":0,"can_send":1}
        try {
            int canReceive = jsonObject.optInt("can_receive",0);
            int canSend = jsonObject.optInt("can_send",0);

            JSONArray friendJsonArray = jsonObject.optJSONArray("data");
            List<FriendInfo> sendFriendList = new ArrayList<FriendInfo>();
            if(friendJsonArray != null) {
                for (int index = 0; index < friendJsonArray.length();index++) {
                    JSONObject friendJson = friendJsonArray.getJSONObject(index);
                    FriendInfo sendFriend = new FriendInfo();
                    sendFriend.setUserId(friendJson.optString("SENDER"));
                    // When "COLOR" is absent the color defaults to 0.
                    sendFriend.setColor(friendJson.optInt("COLOR"));
                    sendFriendList.add(sendFriend);
                }
            }
            mergeList(activity,sendFriendList);
            //刷新界面
            mPresentView.updateData(canReceive,canSend,mPresentFriendList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces mPresentFriendList with the sender list, taking each name and avatar from the
     * current list, then from the map, then from placeholders. For example, with friends A and B
     * and senders B and X, the list becomes B with B's name, followed by X named as an unknown
     * friend with the default avatar.
     */
    private void mergeList(Activity activity, List<FriendInfo> sendFriendList) {
        for (int index = 0; index < sendFriendList.size();index++) {
            FriendInfo frindInfo = sendFriendList.get(index);
            String friendId = frindInfo.getUserId();
            boolean isRepeat = false;
            for(int position =0; position < mPresentFriendList.size(); position++) {
                FriendInfo friend = mPresentFriendList.get(position);
                if(friendId.equals(friend.getUserId())) {
                    isRepeat = true;
                    frindInfo.setName(friend.getName());
                    frindInfo.setAvatarUrl(friend.getAvatarUrl());
                    break;
                }
            }
            if(!isRepeat) {
                // On later refreshes the current list holds only senders. The map, built from the
                // full friend fetch, still resolves friends who are missing from that list.
                if(mPresentFriendMap.containsKey(friendId)) {
                    FriendInfo unknownFriend = mPresentFriendMap.get(friendId);
                    frindInfo.setName(unknownFriend.getName());
                    frindInfo.setAvatarUrl(unknownFriend.getAvatarUrl());
                } else {
                    frindInfo.setName(activity.getString(ResourceUtils.getStringId(activity,"i1_sdk_fb_social_unknown_friend")));
                    String unknownAvtar = "drawable://" + ResourceUtils.getDrawableId(activity, "i1_sdk_fb_social_default_avatar");
                    frindInfo.setAvatarUrl(unknownAvtar);
                }
            }
        }
        mPresentFriendList.clear();
        mPresentFriendList.addAll(sendFriendList);
    }

    private void requestReceiveGift(final Activity activity, List<String> userIdList) {
        // On success, re-requests the status using mPresentFriendList, which mergeList has already
        // reduced to the senders.
        mRequestUtil.requestReceiveGift(activity, userIdList, mParamsBundle,new ResultCallback2<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject) {
                //刷新
                requestFriendStatus(activity,mPresentFriendList);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }
        });
    }

    private void requestPresentGift(final Activity activity, List<String> userIdList) {
        // Same flow as requestReceiveGift, but for sending gifts. It refreshes with the same
        // sender-only list.
        mRequestUtil.requestSendGift(activity, userIdList, mParamsBundle,new ResultCallback2<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject) {
                //刷新
                requestFriendStatus(activity,mPresentFriendList);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reporting, so later resumes do not report again. The share id
        // is empty because the Line flow supplies none.
        if(mLineShareStatus) {
            mLineShareStatus = false;
            requestServerShared(this, "", "LINE");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mPresenter != null) {
            // Forwards results so the presenter's authorization and share flows can finish.
            mPresenter.onActivityResult(this,requestCode,resultCode,data);
        }
    }

    @Override
    public void onClick(View v) {
        // Close and FAQ both require the presenter; FAQ also needs mSocialInfo for its title and
        // content.
        if(v.equals(mIvClose)) {
            if(mPresenter != null) {
                mPresenter.closeActivity(this);
            }
        } else if(v.equals(mIvQuestion)) {
            if(mPresenter != null && mSocialInfo != null) {
                mPresenter.openFaq(this,mSocialInfo.getFaqTitle(),mSocialInfo.getFaqContent());
            }
        } else if(v.equals(mIvFBLike)) {
            fbLike();
        } else if (v.equals(mIvFBShare)) {
            fbShare(this);
        } else if(v.equals(mIvLineShare)) {
            lineShare(this);
        }
    }

    @Override
    public void onItemClick(int index, String tag) {
        showContentView(tag);
    }

    private void fbLike() {
        if(mSocialInfo == null) {
            return;
        }
        // The server is told of the like before the page opens. The reply is not awaited and its
        // success is ignored.
        requestServerLiked(this);
        WebViewUtil.openWebView(this, mSocialInfo.getLikeUrl());
    }

    private void requestServerLiked(final Activity activity) {
        mRequestUtil.requestLiked(activity,mParamsBundle, new ResultCallback2<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject) {
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }
        });
    }

    private void fbShare(final Activity activity) {
        if(mSocialInfo == null) {
            return;
        }
        // Status 1 means the user has shared but not yet claimed, so the reward is claimed with
        // share id "0". Any other value shares first, and a successful share sets status 1, so
        // pressing the button again claims the reward.
        if(mSocialInfo.getFbShareStatus() == 1) {
            //可以领奖励
            requestServerGetReward(activity,"0","FACEBOOK");
        } else {
            //先分享,再领奖励
            mPresenter.shareToFacebook(this, mFBContent, new ResultCallback2<String>(){
                @Override
                public void onSuccess(int code, String shareId) {
                    // The share id returned by the presenter is reported to the server.
                    requestServerShared(activity, shareId, "FACEBOOK");
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtil.toastByData(activity,msg);
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.toastByData(activity,msg);
                }
            });
        }
    }

    private void requestServerShared(final Activity activity, String shareId, final String where) {
        //通知服务器已经分享
        mRequestUtil.requestShare(activity, shareId, where,mParamsBundle,new ResultCallback2<String>() {
            @Override
            public void onSuccess(int code, String where) {
                updateShareImageView(where, 1);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }
        });
    }

    private void lineShare(final Activity activity) {
        if(mSocialInfo == null) {
            return;
        }
        // Line follows the same status rules as Facebook, but a successful hand-off only sets
        // mLineShareStatus. The report to the server waits for onResume.
        if(mSocialInfo.getLineShareStatus() == 1) {
            //可以领奖励
            requestServerGetReward(activity,"0","LINE");
        } else {
            mPresenter.shareToLine(this, mLineContent, new ResultCallback2<Boolean>(){
                @Override
                public void onSuccess(int code, Boolean success) {
                    mLineShareStatus = true;
                }

                @Override
                public void onFailure(int code, String msg) {
                    mLineShareStatus = false;
                    // Failure is always shown as a missing Line app message, and the server
                    // message is dropped.
                    ToastUtil.toastByResName(activity,"i1_sdk_fb_social_not_found_line_app");
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.toastByData(activity,msg);
                }
            });
        }
    }

    private void requestServerGetReward(final Activity activity, String shareId, final String where) {
        //直接请求领取分享的奖励
        mRequestUtil.requestReward(activity, shareId, where,mParamsBundle,new ResultCallback2<String>() {
            @Override
            public void onSuccess(int code, String where) {
                // A successful claim sets status 2, which shows the claimed image and disables the
                // button.
                updateShareImageView(where,2);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity,msg);
            }
        });
    }

    /**
     * Matches where ignoring case; an unknown value changes nothing. Status 1 shows the claim
     * image, and 2 shows the claimed image and disables clicks. Any other value is stored in
     * mSocialInfo but leaves the image as it is. mSocialInfo must be non-null here, and every
     * caller is reached only after it is set.
     */
    private void updateShareImageView(String where, int status) {
        ImageView updateIv = null;
        String drawableName = null;
        if("LINE".equalsIgnoreCase(where)) {
            updateIv = mIvLineShare;
            mSocialInfo.setLineShareStatus(status);
            if(status == 1) {
                drawableName = "i1_sdk_fb_social_line_get_btn";
            } else if(status == 2) {
                updateIv.setClickable(false);
                drawableName = "i1_sdk_fb_social_line_got_btn";
            }
        } else if ("FACEBOOK".equalsIgnoreCase(where)) {
            updateIv = mIvFBShare;
            mSocialInfo.setFbShareStatus(status);
            if(status == 1) {
                drawableName = "i1_sdk_fb_social_facebook_get_btn";
            } else if(status == 2) {
                updateIv.setClickable(false);
                drawableName = "i1_sdk_fb_social_facebook_got_btn";
            }
        }
        // The image changes only when a drawable name was chosen above.
        if(StringUtils.isNotEmpty(drawableName)) {
            updateIv.setImageResource(ResourceUtils.getDrawableId(this,drawableName));
        }
    }

    @Override
    protected void setScreenOrientation(int orientation) {
        // The requested orientation is ignored, so this screen always asks the base activity for
        // portrait.
        super.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
