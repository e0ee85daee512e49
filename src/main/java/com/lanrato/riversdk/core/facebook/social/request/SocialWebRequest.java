/*
 * Wraps the game server's social endpoints. Each public method builds a URL by appending a fixed
 * path to host, builds a RequestEntity from its parameters and secretKey with the inherited
 * buildRequestEntity, and posts it through RequestManager. On a reply, the inherited checkResult
 * judges the response. onSuccess is called with code 1 only when that check passes and, for most
 * endpoints, only when a data object is present. Transport errors all reach onError with code
 * 10001. host and secretKey are read once in the constructor and shared by every request.
 */
package com.lanrato.riversdk.core.facebook.social.request;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.facebook.request.WebRequestHelper;
import com.lanrato.riversdk.core.facebook.social.model.FriendInfo;
import com.lanrato.riversdk.core.facebook.social.model.RewardItem;
import com.lanrato.riversdk.core.facebook.social.model.RewardRecord;
import com.lanrato.riversdk.core.facebook.social.model.ShareContent;
import com.lanrato.riversdk.core.facebook.social.model.SocialInfo;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.request.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社交网络请求
 */

public class SocialWebRequest extends WebRequestHelper {

    public static final String TAG = "SocialWebRequestUtil";

    /**
     * host is used as a plain prefix with no separator added, so it must end in '/'. For example,
     * a host of "api/" gives "api/social/basic".
     */
    private String host;
    /**
     * Read from the SECRETKEY entry and passed to every buildRequestEntity and requestTimestamp
     * call.
     */
    private String secretKey;

    public SocialWebRequest(Bundle bundle) {
        host = bundle.getString("FBSOCIAL_APP_HOST");
        secretKey = bundle.getString("SECRETKEY");
    }

    /**
     * Delegates entirely to the inherited requestTimestamp with the common/time URL; reading the
     * time from the reply happens there.
     */
    public void getServerTime(Activity activity, Bundle params, ResultCallback2<Long> callback) {
        String url = host + "common/time";
        requestTimestamp(activity, url, secretKey, params, callback);
    }

    /**
     * Posts params to social/basic and wraps the reply's data object in SocialInfo.
     */
    public void requestInitial(Activity activity, Bundle params, final ResultCallback2<SocialInfo> callback) {
        String url = host + "social/basic";
        RequestEntity mRequestEntity = buildRequestEntity(secretKey, params);
        RequestManager.getInstance().doPostRequest(activity, url, mRequestEntity, true, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestServerSocialInitial callbackSuccess result=" + (result == null ? "null" : result.toString()));
                // checkResult runs before data is read. When it returns false, this handler makes
                // no further callback call itself.
                boolean isSuccess = checkResult(result, callback);

                // A reply without a data object produces no onSuccess, even when checkResult
                // passed.
                JSONObject data = result.optJSONObject("data");
                if (isSuccess && data != null) {
                    SocialInfo socialInfo = new SocialInfo(data);
                    callback.onSuccess(1, socialInfo);
                }

            }

            @Override
            public void callbackError(String message) {
                LogHelper.e(TAG, "requestServerSocialInitial callbackError msg=" + message);
                // Network or transport errors use the fixed code 10001 and pass the raw message
                // through; every endpoint in this class does the same.
                callback.onError(10001, message);
            }
        });
    }

    /**
     * Returns a two-element array in fixed order, with Facebook content at index 0 and LINE
     * content at index 1.
     */
    public void requestShareContent(Activity activity, Bundle params, final ResultCallback2<ShareContent[]> callback) {
        String url = host + "social/share_content";
        RequestEntity mRequestEntity = buildRequestEntity(secretKey, params);
        RequestManager.getInstance().doPostRequest(activity, url, mRequestEntity, true, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestServerShareContent callbackSuccess result=" + (result == null ? "null" : result.toString()));
                boolean isSuccess = checkResult(result, callback);

                JSONObject data = result.optJSONObject("data");
                if (isSuccess && data != null) {
                    // A missing FACEBOOK or LINE key passes null to the ShareContent constructor,
                    // so both slots still hold a ShareContent object.
                    ShareContent fbContent = new ShareContent(data.optJSONObject("FACEBOOK"));
                    ShareContent lineContent = new ShareContent(data.optJSONObject("LINE"));
                    ShareContent[] contents = new ShareContent[]{fbContent, lineContent};

                    callback.onSuccess(1, contents);
                }
            }

            @Override
            public void callbackError(String message) {
                LogHelper.e(TAG, "requestServerShareContent callbackError msg=" + message);
                callback.onError(10001, message);
            }
        });
    }

    /**
     * Posts params to social/like and passes the raw data object back without parsing it.
     */
    public void requestLiked(Activity activity, Bundle params, final ResultCallback2<JSONObject> callback) {
        String url = host + "social/like";
        RequestEntity mRequestEntity = buildRequestEntity(secretKey, params);
        RequestManager.getInstance().doPostRequest(activity, url, mRequestEntity, true, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestServerLiked callbackSuccess result=" + (result == null ? "null" : result.toString()));

                boolean isSuccess = checkResult(result, callback);

                JSONObject data = result.optJSONObject("data");
                if (isSuccess && data != null) {
                    callback.onSuccess(1, data);
                }
            }

            @Override
            public void callbackError(String message) {
                LogHelper.e(TAG, "requestServerLiked callbackError msg=" + message);
                callback.onError(10001, message);
            }
        });
    }

    /**
     * info is copied first, and requestId and invitees are put afterwards, so those two keys
     * override same-named entries in info. friendsId arrives as one comma-separated string.
     */
    public void requestInvite(Activity activity, String requestId, String friendsId, Bundle info, final ResultCallback2<JSONObject> callback) {
        Bundle params = new Bundle();
        params.putAll(info);
        params.putString("requestId", requestId);
        params.putString("invitees", friendsId);

        RequestEntity mRequestEntity = buildRequestEntity(secretKey, params);
        String url = host + "social/invite";
        RequestManager.getInstance().doPostRequest(activity, url, mRequestEntity, true, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestServerInvited callbackSuccess result=" + (result == null ? "null" : result.toString()));

                boolean isSuccess = checkResult(result, callback);

                if (isSuccess) {
                    // Success carries no payload: the callback gets null with code 1, and the
                    // reply's data is not read.
                    callback.onSuccess(1, null);
                }
            }

            @Override
            public void callbackError(String message) {
                LogHelper.e(TAG, "requestServerInvited callbackError msg=" + message);
                callback.onError(10001, message);
            }
        });
    }

    /**
     * Fetches the reward list; turning the reply into items is done in parseRewardList.
     */
    public void requestRewardList(Activity activity, Bundle params, final ResultCallback2<List<RewardItem>> callback) {
        String url = host + "social/reward_list";
        RequestEntity mRequestEntity = buildRequestEntity(secretKey, params);
        RequestManager.getInstance().doPostRequest(activity, url, mRequestEntity, true, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestServerRewardList callbackSuccess result=" + (result == null ? "null" : result.toString()));
                parseRewardList(result, callback);
            }

            @Override
            public void callbackError(String message) {
                LogHelper.e(TAG, "requestServerRewardList callbackError msg=" + message);
                callback.onError(10001, message);
            }
        });
    }

    /**
     * A passing reply that has data but no reward_list array still succeeds, with an empty list.
     * Each array element becomes one RewardItem, and a non-object element is passed to the
     * constructor as null.
     */
    private void parseRewardList(JSONObject result, ResultCallback2<List<RewardItem>> callback) {
        boolean isSuccess = checkResult(result, callback);

        JSONObject data = result.optJSONObject("data");
        if (isSuccess && data != null) {
            List<RewardItem> rewardItemList = new ArrayList<RewardItem>();
            JSONArray rewards = data.optJSONArray("reward_list");
            if (rewards != null) {
                for (int i = 0; i < rewards.length(); i++) {
                    rewardItemList.add(new RewardItem(rewards.optJSONObject(i)));
                }
            }

            callback.onSuccess(1, rewardItemList);
        }
    }

    /**
     * A rewardId of "0" is left out of the post, so the server receives no rewardId key; any other
     * value is put as it is. shareType is sent under the key rewardType.
     */
    public void requestReward(Activity activity, String RewardId, String shareType, Bundle info, final ResultCallback2<String> callback) {
        Bundle params = new Bundle();
        params.putAll(info);

        if (!"0".equals(RewardId)) {
            params.putString("rewardId", RewardId);
        }
        params.putString("rewardType", shareType);

        RequestEntity mRequestEntity = buildRequestEntity(secretKey, params);
        String url = host + "social/reward";
        RequestManager.getInstance().doPostRequest(activity, url, mRequestEntity, true, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestServerGetReward callbackSuccess result=" + (result == null ? "null" : result.toString()));

                boolean isSuccess = checkResult(result, callback);

                JSONObject data = result.optJSONObject("data");
                if (isSuccess && data != null) {
                    // optString returns an empty string when data has no rewardType.
                    String rewardType = data.optString("rewardType");
                    callback.onSuccess(1, rewardType);
                }
            }

            @Override
            public void callbackError(String message) {
                LogHelper.e(TAG, "requestServerGetReward callbackError msg=" + message);
                callback.onError(10001, message);
            }
        });
    }

    /**
     * Follows the same flow as requestRewardList, but against social/reward_record.
     */
    public void requestRewardRecord(Activity activity, Bundle params, final ResultCallback2<List<RewardRecord>> callback) {
        String url = host + "social/reward_record";
        RequestEntity mRequestEntity = buildRequestEntity(secretKey, params);
        RequestManager.getInstance().doPostRequest(activity, url, mRequestEntity, true, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestServerRewardRecord callbackSuccess result=" + (result == null ? "null" : result.toString()));
                parseRewardRecord(result, callback);
            }

            @Override
            public void callbackError(String e) {
                LogHelper.e(TAG, "requestServerRewardRecord callbackError msg=" + e);
                callback.onError(10001, e);
            }
        });

    }

    /**
     * Mirrors parseRewardList but reads record_list and builds RewardRecord items. A missing array
     * gives an empty list and still calls onSuccess.
     */
    private void parseRewardRecord(JSONObject result, ResultCallback2<List<RewardRecord>> callback) {
        boolean isSuccess = checkResult(result, callback);

        JSONObject data = result.optJSONObject("data");
        if (isSuccess && data != null) {
            List<RewardRecord> recordList = new ArrayList<RewardRecord>();
            JSONArray rewards = data.optJSONArray("record_list");
            if (rewards != null) {
                for (int i = 0; i < rewards.length(); i++) {
                    recordList.add(new RewardRecord(rewards.optJSONObject(i)));
                }
            }

            callback.onSuccess(1, recordList);
        }
    }

    /**
     * postId is posted only when non-empty. For example, a null or "" postId sends only shareType
     * plus the copied info.
     */
    public void requestShare(Activity activity, String postId, String shareType, Bundle info, final ResultCallback2<String> callback) {
        Bundle params = new Bundle();
        params.putAll(info);

        if (StringUtils.isNotEmpty(postId)) {
            params.putString("postId", postId);
        }
        params.putString("shareType", shareType);

        RequestEntity mRequestEntity = buildRequestEntity(secretKey, params);
        String url = host + "social/share";
        RequestManager.getInstance().doPostRequest(activity, url, mRequestEntity, true, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestServerShared callbackSuccess result=" + (result == null ? "null" : result.toString()));

                boolean isSuccess = checkResult(result, callback);

                JSONObject data = result.optJSONObject("data");
                if (isSuccess && data != null) {
                    // The server's shareType from data is returned, or "" when data has none.
                    String shareType = data.optString("shareType");
                    callback.onSuccess(1, shareType);
                }
            }

            @Override
            public void callbackError(String message) {
                LogHelper.e(TAG, "requestServerShared callbackError msg=" + message);
                callback.onError(10001, message);
            }
        });
    }

    /**
     * Sends each friend's fbid as one comma-separated string under friendList. For example,
     * friends with fbids 7 and 9 give "7,9", and an empty list sends "". info is copied before
     * friendList is put, so friendList overrides any entry of that name in info.
     */
    public void requestFriendsStatus(Activity activity, List<FriendInfo> frindList, Bundle info, final ResultCallback2<JSONObject> callback) {
        StringBuilder builder = new StringBuilder();
        String stringfriendlist = "";
        if (frindList.size() > 0) {
            for (int i = 0; i < frindList.size(); i++) {
                builder.append(frindList.get(i).getFbid() + ",");
            }
            // drop the trailing comma
            stringfriendlist = builder.substring(0, builder.length() - 1);
        }

        Bundle params = new Bundle();
        params.putAll(info);
        params.putString("friendList", stringfriendlist);
        RequestEntity mRequestEntity = buildRequestEntity(secretKey, params);
        String url = host + "social/getfriendlist";
        RequestManager.getInstance().doPostRequest(activity, url, mRequestEntity, true, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestFriendsStatus callbackSuccess result=" + (result == null ? "null" : result.toString()));

                boolean isSuccess = checkResult(result, callback);

                JSONObject data = result.optJSONObject("data");
                if (isSuccess && data != null) {
                    callback.onSuccess(1, data);
                }
            }

            @Override
            public void callbackError(String message) {
                LogHelper.e(TAG, "requestFriendsStatus callbackError msg=" + message);
                callback.onError(10001, message);
            }
        });
    }

    /**
     * info is sent unchanged, with no keys added, to social/initstatus, and the data object is
     * returned raw.
     */
    public void requestRedPointStatus(Activity activity, Bundle info, final ResultCallback2<JSONObject> callback) {
        String url = host + "social/initstatus";
        RequestEntity mRequestEntity = buildRequestEntity(secretKey, info);
        RequestManager.getInstance().doPostRequest(activity, url, mRequestEntity, true, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestRedPointStatus callbackSuccess result=" + (result == null ? "null" : result.toString()));

                boolean isSuccess = checkResult(result, callback);

                JSONObject data = result.optJSONObject("data");
                if (isSuccess && data != null) {
                    callback.onSuccess(1, data);
                }
            }

            @Override
            public void callbackError(String message) {
                LogHelper.e(TAG, "requestRedPointStatus callbackError msg=" + message);
                callback.onError(10001, message);
            }
        });
    }

    /**
     * Joins the ids into the list key in the same way as requestFriendsStatus. For example, ["a",
     * "b", "c"] becomes "a,b,c", and an empty list sends "".
     */
    public void requestReceiveGift(Activity activity, List<String> idlist, Bundle info, final ResultCallback2<JSONObject> callback) {

        StringBuilder builder = new StringBuilder();
        String stringIdlist = "";
        if (idlist.size() > 0) {
            for (int i = 0; i < idlist.size(); i++) {
                builder.append(idlist.get(i) + ",");
            }
            // drop the trailing comma
            stringIdlist = builder.substring(0, builder.length() - 1);
        }

        Bundle params = new Bundle();
        params.putAll(info);
        params.putString("list", stringIdlist);
        RequestEntity mRequestEntity = buildRequestEntity(secretKey, params);
        String url = host + "social/receivegift";
        RequestManager.getInstance().doPostRequest(activity, url, mRequestEntity, true, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestServerReceiveGift callbackSuccess result=" + (result == null ? "null" : result.toString()));

                boolean isSuccess = checkResult(result, callback);

                if (isSuccess) {
                    // Like requestInvite, success passes null and ignores any data in the reply.
                    callback.onSuccess(1, null);
                }
            }

            @Override
            public void callbackError(String message) {
                LogHelper.e(TAG, "requestServerReceiveGift callbackError msg=" + message);
                callback.onError(10001, message);
            }
        });
    }

    /**
     * Uses the same id joining and list key as requestReceiveGift, but posts to social/sendgift.
     * Unlike that method, success returns the data object and requires it to be present.
     */
    public void requestSendGift(Activity activity, List<String> idlist, Bundle info, final ResultCallback2<JSONObject> callback) {
        StringBuilder builder = new StringBuilder();
        String stringIdlist = "";
        if (idlist.size() > 0) {
            for (int i = 0; i < idlist.size(); i++) {
                builder.append(idlist.get(i) + ",");
            }
            // drop the trailing comma
            stringIdlist = builder.substring(0, builder.length() - 1);
        }

        Bundle params = new Bundle();
        params.putAll(info);
        params.putString("list", stringIdlist);
        RequestEntity mRequestEntity = buildRequestEntity(secretKey, params);
        String url = host + "social/sendgift";
        RequestManager.getInstance().doPostRequest(activity, url, mRequestEntity, true, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestServerPresentGift callbackSuccess result=" + (result == null ? "null" : result.toString()));

                boolean isSuccess = checkResult(result, callback);

                JSONObject data = result.optJSONObject("data");
                if (isSuccess && data != null) {
                    callback.onSuccess(1, data);
                }
            }

            @Override
            public void callbackError(String e) {
                LogHelper.e(TAG, "requestServerPresentGift callbackError msg=" + e);
                callback.onError(10001, e);
            }
        });
    }

}
