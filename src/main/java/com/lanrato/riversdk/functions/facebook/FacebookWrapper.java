/*
 * Wraps the Facebook Android SDK for login, profile and friend lookups, link and photo sharing,
 * Messenger sharing, game requests and purchase logging, and reports results through
 * ResultCallback2. Login and every dialog share one CallbackManager, so the host activity must
 * pass its results to onActivityResult before those callbacks can fire. Login sets a login
 * behaviour from the mode code and reuses a current, unexpired token if it already holds the
 * wanted permissions; otherwise it starts a read-permission login. With profile loading turned on,
 * a successful login is followed by a Graph request for /me. Friend and profile data come from
 * asynchronous Graph requests, and their JSON is copied into Bundles under the KEY_ constants.
 */
package com.lanrato.riversdk.functions.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.lanrato.riversdk.common.log.LogHelper;

import java.io.File;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWrapper {

    /**
     * Bundle keys for results handed to callers; login and profile results, friend entries, and
     * share and request results each use a subset of these keys.
     */
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_EXPIRATION = "expiration";
    public static final String KEY_INVITE_TOKEN = "inviteToken";
    public static final String KEY_BUSINESS_TOKEN = "businessToken";
    public static final String KEY_FBID = "fbid";
    public static final String KEY_PERMISSIONS = "permissions";
    public static final String KEY_NAME = "name";
    public static final String KEY_PICTURE = "picture";
    public static final String KEY_REQUEST = "request";
    public static final String KEY_FRIENDS_ID = "friendsId";
    public static final String KEY_POST_ID = "postId";
    public static final String KEY_MSG = "msg";

    private static final String LOG_TAG = "FacebookWrapper";
    /**
     * Created lazily by getCallbackManager or replaced by initSdk; every login, share and request
     * callback is registered on this one instance.
     */
    private CallbackManager callbackManager;
    /**
     * Mode codes for setLoginBehavior; MODE_NATIVE has no case of its own and falls into the
     * default branch, like any unknown value.
     */
    private static class LoginModeCodes {
        public static final int MODE_NATIVE = 1;
        public static final int MODE_WEB_VIEW = 2;
    }

    /**
     * Decides whether friend ids are stored under inviteToken or fbid, and whether a game request
     * carries the SEND action and an object id.
     */
    enum FriendListType {
        INVITED, INGAME
    }

    /**
     * Result sink for every asynchronous operation; errorCode is 0 for SDK and Graph failures, and
     * -2 when shareViaMessenger or sharePhoto finds that its dialog cannot be shown.
     */
    public interface ResultCallback2<T> {
        void onSuccess(T result);

        void onFailed(int errorCode, String errorMsg);

        void onCancel();
    }

    /**
     * Lazy creation lets login and share calls work even if initSdk was never called; after that,
     * the same manager is reused.
     */
    private CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }

        return callbackManager;
    }

    /**
     * The SDK is initialised only once, but every call creates a new callbackManager and drops the
     * previous one along with anything registered on it.
     */
    public void initSdk(Context context) {
        if(!FacebookSdk.isInitialized()){
            FacebookSdk.sdkInitialize(context);
        }

        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Logs a fixed purchase of 0.99 USD with an empty parameter bundle through AppEventsLogger.
     */
    public void logPurchaseEvent(Context context){
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        BigDecimal price = new BigDecimal("0.99");
        Currency currency = java.util.Currency.getInstance("USD");
        Bundle parameters = new Bundle();
        logger.logPurchase(price, currency, parameters);
    }

    /**
     * Without profile loading, only public_profile is requested and the result holds just the
     * access token; with profile loading, user_friends is also requested and the success result is
     * the /me profile bundle instead.
     */
    public void login(Activity activity, boolean loadProfile, int loginMode, final ResultCallback2<Bundle> callback) {
        setLoginBehavior(loginMode);
        List<String> permissions = new ArrayList<String>();
        if (!loadProfile) {
            permissions.add("public_profile");
            requestAccessToken(activity, permissions, callback);
        } else {
            permissions.add("public_profile");
            permissions.add("user_friends");
            loginAndLoadProfile(activity, permissions, callback);
        }
    }

    private void requestAccessToken(final Activity activity, List<String> permissions, final ResultCallback2<Bundle> callback) {
        AccessToken existedToken = AccessToken.getCurrentAccessToken();
        // A missing or expired token clears any session and starts a full login with every
        // requested permission.
        if (existedToken == null || existedToken.isExpired()) {
            logOut();
            loginWithReadPermissions(activity, permissions, callback);
        } else {
            // Example: if public_profile and user_friends are wanted but the token holds only
            // public_profile, the login asks for user_friends alone; if nothing is missing, the
            // existing token is returned with no dialog.
            List<String> missedPermissions = getMissingPermissions(permissions);
            if (missedPermissions != null && missedPermissions.size() > 0) {
                loginWithReadPermissions(activity, missedPermissions, callback);
            } else {
                String token = existedToken.getToken();
                Bundle result = new Bundle();
                // The literal key here is the same as KEY_ACCESS_TOKEN, so callers read both paths
                // the same way.
                result.putString("accessToken", token);
                callback.onSuccess(result);
            }
        }
    }

    private void loginWithReadPermissions(final Activity activity, List<String> permissions, final ResultCallback2<Bundle> callback) {
        // A new callback is registered on the LoginManager singleton for each request, using the
        // shared callback manager; its result arrives only after the activity result is routed
        // through onActivityResult.
        LoginManager.getInstance().registerCallback(getCallbackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                LogHelper.i(LOG_TAG, "requestAccessToken onSuccess");
                String token = result.getAccessToken().getToken();
                Bundle data = new Bundle();
                data.putString(KEY_ACCESS_TOKEN, token);
                callback.onSuccess(data);
            }

            @Override
            public void onCancel() {
                LogHelper.i(LOG_TAG, "requestAccessToken onCancel");
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                LogHelper.e(LOG_TAG, "requestAccessToken onError message:"+error.getMessage());
                // An authorization error while a token is still current logs the user out, so the
                // next attempt starts without that token.
                if((error instanceof FacebookAuthorizationException)&&(AccessToken.getCurrentAccessToken()!=null)){
                    LoginManager.getInstance().logOut();
                }

                LogHelper.e(LOG_TAG, "requestAccessToken FacebookException:"+error);
                if (error != null) {
                    callback.onFailed(0, error.toString());
                }
            }
        });

        // The login UI starts only after the callback is registered, and the outcome arrives
        // later.
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    private void loginAndLoadProfile(Activity activity, List<String> permissions, final ResultCallback2<Bundle> callback) {
        // Failure and cancel pass straight through; on success the token bundle is discarded and
        // the caller receives the profile request's result instead.
        requestAccessToken(activity, permissions, new ResultCallback2<Bundle>() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onSuccess(Bundle result) {
                requestUserProfile(callback);
            }
        });
    }

    private void requestUserProfile(final ResultCallback2<Bundle> callback) {
        Bundle params = new Bundle();

        // Asks for name and a large picture; the Graph response also carries id, which is read
        // below.
        params.putString("fields", KEY_NAME + "," + KEY_PICTURE + ".type(large)");
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        String status = "error";
                        boolean result = false;
                        Bundle data = new Bundle();
                        try {
                            // Only HTTP 200 counts as success. A Graph error supplies the failure
                            // text, any other status fails with "error", and any exception (such
                            // as a missing field or bad JSON) fails with its toString; every
                            // failure uses code 0.
                            if (response.getConnection().getResponseCode() == HttpURLConnection.HTTP_OK) {
                                result = true;
                                String fbId = response.getJSONObject().getString("id");
                                String name = response.getJSONObject().getString("name");
                                // The picture value is re-parsed from its string form; from
                                // {"data":{"url":U}} the stored picture is U.
                                String pictureJsonStr = response.getJSONObject().getString("picture");
                                JSONObject pictureJson = new JSONObject(pictureJsonStr);
                                pictureJson = pictureJson.optJSONObject("data");
                                String pictureUrl = pictureJson.optString("url");
                                data.putString(KEY_FBID, fbId);
                                data.putString(KEY_NAME, name);
                                data.putString(KEY_PICTURE, pictureUrl);
                                // The business token entry holds the literal string businessToken,
                                // not a value taken from the response.
                                data.putString(KEY_BUSINESS_TOKEN, "businessToken");
                                // The token, permission set and expiry are read from the current
                                // AccessToken when the response arrives and stored via toString.
                                data.putString(KEY_ACCESS_TOKEN, AccessToken.getCurrentAccessToken().getToken());
                                data.putString(KEY_PERMISSIONS, AccessToken.getCurrentAccessToken().getPermissions().toString());
                                data.putString(KEY_EXPIRATION, AccessToken.getCurrentAccessToken().getExpires().toString());
                            } else if (response.getError() != null) {
                                status = response.getError().toString();
                            } else {
                                result = false;
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                            status = e.toString();
                            result = false;
                        }
                        if (result) {
                            callback.onSuccess(data);
                        } else {
                            callback.onFailed(0, status);
                        }
                    }
                }
        );
        // Returns at once; the callback above runs when the Graph response arrives.
        request.executeAsync();
    }

    /**
     * Example: mode 2 selects WEB_VIEW_ONLY, while 1 or any other value selects
     * NATIVE_WITH_FALLBACK; the setting lives on the LoginManager singleton and so applies to
     * later logins too.
     */
    public void setLoginBehavior(int mode) {
        switch (mode) {
            case LoginModeCodes.MODE_WEB_VIEW:
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
                break;
            default:
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
                break;
        }

    }

    /**
     * Each friend Bundle carries inviteToken, name and picture.
     */
    public void getInvitableFriends(ResultCallback2<Bundle[]> callback) {
        LogHelper.i(LOG_TAG, "facebookGetInvitableFriendsInfo");
        fetchFriends("me/invitable_friends", FriendListType.INVITED, callback);
    }

    public void inviteFriends(Activity activity, String message, String title, String[] recipients, ResultCallback2<Bundle> callback) {
        // Passes an empty object id; because the type is INVITED, neither the object id nor an
        // action type is set on the request.
        showRequestDialog(activity,title,message,"",recipients,FriendListType.INVITED,callback);
    }

    /**
     * Each friend Bundle carries fbid, name and picture.
     */
    public void getInGameFriends(ResultCallback2<Bundle[]> callback) {
        LogHelper.i(LOG_TAG, "facebookGetInGameFriendsInfo");
        fetchFriends("me/friends", FriendListType.INGAME, callback);
    }

    //invite friend to game
    public void sendGameRequest(Activity activity, String message, String title, String objectID, String[] recipients,ResultCallback2<Bundle> callback) {
        // Sent as INGAME, so the request carries the SEND action and objectID.
        showRequestDialog(activity,title,message,objectID,recipients,FriendListType.INGAME,callback);
    }

    public void shareLink(Activity activity, String title, String description, String picUrl, String linkUrl,
                             ResultCallback2<String> callback) {
        // The callback is registered before the availability check; if ShareDialog cannot show
        // link content, no dialog opens and no callback method is called.
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(getCallbackManager(),
                new FacebookCallback<Sharer.Result>(){
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        LogHelper.i(LOG_TAG, "facebookShare onSuccess");
                        // The caller receives only the post id string, not a Bundle.
                        callback.onSuccess(result.getPostId());
                    }

                    @Override
                    public void onCancel() {
                        LogHelper.i(LOG_TAG, "facebookShare onCancel");
                        callback.onCancel();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        LogHelper.e(LOG_TAG, "facebookShare onError error:"+error);
                        if (error != null) {
                            callback.onFailed(0, error.toString());
                        }
                    }
                });

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // A null picUrl leaves the image unset, while linkUrl is always passed to Uri.parse.
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(title)
                    .setContentDescription(description)
                    .setContentUrl(Uri.parse(linkUrl))
                    .setImageUrl(picUrl == null ? null : Uri.parse(picUrl))
                    .build();
            shareDialog.show(linkContent);
        }
    }

    public void shareViaMessenger(Activity activity, String linkUrl, ResultCallback2<String> callback) {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.registerCallback(getCallbackManager(),
                new FacebookCallback<Sharer.Result>(){
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        LogHelper.i(LOG_TAG, "messengerShare onSuccess");
                        callback.onSuccess(result.getPostId());
                    }

                    @Override
                    public void onCancel() {
                        LogHelper.i(LOG_TAG, "messengerShare onCancel");
                        callback.onCancel();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        LogHelper.e(LOG_TAG, "messengerShare onError error:"+error);
                        if (error != null) {
                            callback.onFailed(0, error.toString());
                        }
                    }
                });

        // Only the link URL is set; the content is built before the availability check.
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(linkUrl))
                .build();

        if (MessageDialog.canShow(ShareLinkContent.class)) {
            messageDialog.show(linkContent);
        } else {
            LogHelper.e(LOG_TAG, "MessageDialog can not show content! or not install Messager");
            // When the Messenger dialog cannot show link content, the call fails at once with code
            // -2 and no dialog opens.
            callback.onFailed(-2,"please install Facebook app!");
        }
    }

    public void sharePhoto(Activity activity, String fullName, ResultCallback2<Bundle> callback) {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(getCallbackManager(),
                new FacebookCallback<Sharer.Result>(){
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        LogHelper.i(LOG_TAG, "facebookSharePhoto onSuccess");
                        Bundle bundle = new Bundle();
                        bundle.putString(KEY_POST_ID,result.getPostId());
                        callback.onSuccess(bundle);
                    }

                    @Override
                    public void onCancel() {
                        LogHelper.i(LOG_TAG, "facebookSharePhoto onCancel");
                        callback.onCancel();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        LogHelper.e(LOG_TAG, "facebookSharePhoto onError error:"+error.getMessage());
                        if (error != null) {
                            callback.onFailed(0, error.getMessage());
                        }
                    }
                });

        if (ShareDialog.canShow(SharePhotoContent.class)) {
            // fullName is treated as a local file path and turned into a file URI; the content
            // holds this single photo.
            Uri imageUri = Uri.fromFile(new File(fullName));
            SharePhoto sharePhotoContent = new SharePhoto.Builder()
                    .setImageUrl(imageUri)
                    .build();
            shareDialog.show(new SharePhotoContent.Builder().addPhoto(sharePhotoContent).build());
        } else {
            callback.onFailed(-2,"please install Facebook app!");
        }
    }

    /**
     * Logs out only when a current token exists; requestAccessToken calls this before a fresh
     * login.
     */
    public void logOut() {
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }


    /**
     * Must be called from the host activity's onActivityResult; the registered login, share and
     * request callbacks are driven from here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getCallbackManager().onActivityResult(requestCode,resultCode,data);
    }

    private void fetchFriends(String path, final FriendListType listType, final ResultCallback2<Bundle[]> callback) {
        LogHelper.i(LOG_TAG, "getFriendsInfo type:" + listType.toString());
        Bundle param = new Bundle();
        // Asks for id, name and a large picture, with up to 200 entries in a single page; no
        // further pages are requested.
        param.putString("fields", "id,name,picture.type(large)");
        param.putInt("limit", 200);
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                path,
                param,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        // A non-null JSON body counts as success, and the parsed array is passed
                        // on even when it is null; a null body reports the Graph error text, or
                        // "error", with code 0.
                        JSONObject graphObject = response.getJSONObject();
                        if (graphObject != null) {
                            LogHelper.e(LOG_TAG, "doGraphRequestForGetFriends graphObject.toString:" + graphObject.toString());
                            callback.onSuccess(parseFriendsResponse(graphObject, listType));
                        } else {
                            String errorMsg = "error";
                            if (response.getError() != null) {
                                errorMsg = response.getError().toString();
                            }
                            LogHelper.e(LOG_TAG, "doGraphRequestForGetFriends onCompleted error:" + errorMsg);
                            callback.onFailed(0, errorMsg);
                        }
                    }
                }
        ).executeAsync();
    }

    /**
     * Builds one Bundle per entry in data. If data is missing the result is null; a JSONException
     * part-way through stops the loop and leaves the remaining slots null.
     */
    private Bundle[] parseFriendsResponse(JSONObject faceBookJSONObject,FriendListType listType) {
        Bundle[] friendsList = null;
        if (faceBookJSONObject != null) {
            try {
                JSONArray facebookFriendsJsonArray = faceBookJSONObject.getJSONArray("data");
                friendsList = new Bundle[facebookFriendsJsonArray.length()];

                for (int i = 0; i < facebookFriendsJsonArray.length(); i++) {
                    JSONObject friend = facebookFriendsJsonArray.getJSONObject(i);
                    Bundle friendBundle = new Bundle();

                    // Example: for {"id":"42"}, INVITED stores 42 under inviteToken and INGAME
                    // stores it under fbid.
                    if (FriendListType.INVITED == listType){
                        friendBundle.putString(KEY_INVITE_TOKEN, friend.optString("id"));
                    }else{
                        friendBundle.putString(KEY_FBID,friend.optString("id"));
                    }

                    friendBundle.putString(KEY_NAME, friend.optString("name"));
                    JSONObject picture = friend.optJSONObject("picture");
                    // The picture URL is read from picture.data.url.
                    JSONObject pictureData = picture.optJSONObject("data");
                    friendBundle.putString(KEY_PICTURE, pictureData.optString("url"));
                    friendsList[i] = friendBundle;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return friendsList;
    }

    private void showRequestDialog(Activity activity, String title, String message, String objectID, String[] recipients,
            final FriendListType listType, final ResultCallback2<Bundle> callback) {
        GameRequestDialog requestDialog = new GameRequestDialog(activity);
        requestDialog.registerCallback(getCallbackManager(),
                new FacebookCallback<GameRequestDialog.Result>() {
                    // One Bundle per dialog registration, filled only on success.
                    Bundle requestBundle = new Bundle();

                    public void onSuccess(GameRequestDialog.Result result) {
                        LogHelper.i(LOG_TAG, "showRequestDialog onSuccess type=" + listType.toString());
                        requestBundle.putString(KEY_REQUEST, result.getRequestId());
                        // The request id and the list of recipient ids are returned together.
                        requestBundle.putStringArrayList(KEY_FRIENDS_ID, (ArrayList<String>) result.getRequestRecipients());
                        callback.onSuccess(requestBundle);
                    }

                    public void onCancel() {
                        LogHelper.i(LOG_TAG, "showRequestDialog onCancel type=" + listType.toString());
                        callback.onCancel();
                    }

                    public void onError(FacebookException error) {
                        LogHelper.e(LOG_TAG, "showRequestDialog onError type=" + listType.toString()+" error:"+error.getMessage());
                        if (error != null) {
                            callback.onFailed(0, error.toString());
                        }
                    }
                });

        GameRequestContent.Builder contentBuilder = new GameRequestContent.Builder();
        StringBuilder recipientBuilder = new StringBuilder();
        // Example: recipients {"a","b"} build "a,b," and the substring removes the trailing comma
        // to give "a,b"; a null or empty array leaves the recipient unset.
        if (recipients != null && recipients.length > 0) {
            for (String recipient : recipients) {
                recipientBuilder.append(recipient).append(",");
            }
            contentBuilder.setTo(recipientBuilder.substring(0, recipientBuilder.length() - 1));
        }

        contentBuilder.setTitle(title).setMessage(message);
        // Only INGAME requests get the SEND action and an object id; INVITED requests carry just
        // the title and message.
        if (FriendListType.INGAME == listType) {
            contentBuilder.setActionType(GameRequestContent.ActionType.SEND).setObjectId(objectID);
        }
        requestDialog.show(contentBuilder.build());
    }

    /**
     * Returns the requested permissions that the current token lacks; it is called only after
     * requestAccessToken has confirmed a current token, which the getPermissions call below
     * depends on.
     */
    private List<String> getMissingPermissions(List<String> permissions) {
        List<String> missingPermissions = new ArrayList<>();
        Set<String> currentPermissions = AccessToken.getCurrentAccessToken().getPermissions();
        // A null request list, or an empty or null current set, returns an empty list, which
        // requestAccessToken takes to mean nothing is missing, so it reuses the token.
        if (permissions == null || currentPermissions == null || currentPermissions.size() == 0) {
            return missingPermissions;
        }
        for (String permission : permissions) {
            if (!currentPermissions.contains(permission)) {
                missingPermissions.add(permission);
            }
        }
        return missingPermissions;
    }
}
