/*
 * Answers each request in onCreate and finishes at once, without showing any screen or reaching
 * Facebook, unlike the SDK's FacebookActivity, which hosts the login and dialog screens and gets
 * its answers from Facebook; every token, post id and request id here is built on the device.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.internal.LocalGraphState;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

/**
 * Stand-in for the Facebook app screens (login, share, Messenger, game request). Started for a
 * result by LoginManager and the dialogs; it does the job at once for the one local account
 * (whose id comes from the app id and the package) and finishes with the answer in the result
 * Intent, which the host forwards to the CallbackManager. Needs a manifest entry:
 * {@code <activity android:name="com.facebook.FacebookActivity" android:exported="false"
 * android:theme="@android:style/Theme.Translucent.NoTitleBar" />}.
 */
public class FacebookActivity extends Activity {

    public static final String EXTRA_ACTION = "com.facebook.standin.ACTION";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_SHARE = "share";
    public static final String ACTION_MESSAGE = "message";
    public static final String ACTION_GAME_REQUEST = "apprequests";

    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_CONTENT_TYPE = "content_type";
    public static final String CONTENT_LINK = "link";
    public static final String CONTENT_PHOTO = "photo";
    public static final String EXTRA_CONTENT_URL = "content_url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_IMAGE_URL = "image_url";
    public static final String EXTRA_PHOTOS = "photos";
    public static final String EXTRA_TO = "to";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_ACTION_TYPE = "action_type";
    public static final String EXTRA_OBJECT_ID = "object_id";

    public static final String EXTRA_ERROR = "error_message";
    public static final String EXTRA_AUTH_ERROR = "auth_error";
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_EXPIRES = "expires";
    public static final String EXTRA_POST_ID = "post_id";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_RECIPIENTS = "recipients";

    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = answer(getIntent());
        if (answer == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, answer);
        }
        finish();
    }

    private Intent answer(Intent request) {
        String appId = FacebookSdk.resolveApplicationId(getApplicationContext());
        String action = request.getStringExtra(EXTRA_ACTION);
        if (appId == null) {
            Intent error = error("No Facebook app id: add meta-data " + FacebookSdk.APPLICATION_ID_PROPERTY
                    + " to AndroidManifest.xml");
            error.putExtra(EXTRA_AUTH_ERROR, ACTION_LOGIN.equals(action));
            return error;
        }
        String userId = LocalGraphState.userId(appId, getApplicationContext());
        if (ACTION_LOGIN.equals(action)) {
            return login(request, appId, userId);
        } else if (ACTION_SHARE.equals(action)) {
            return share(request, userId, true);
        } else if (ACTION_MESSAGE.equals(action)) {
            return share(request, userId, false);
        } else if (ACTION_GAME_REQUEST.equals(action)) {
            return gameRequest(request, appId, userId);
        }
        return error("Unknown action: " + action);
    }

    private Intent login(Intent request, String appId, String userId) {
        TreeSet<String> permissions = new TreeSet<String>();
        permissions.add("public_profile");
        List<String> requested = request.getStringArrayListExtra(EXTRA_PERMISSIONS);
        if (requested != null) {
            permissions.addAll(requested);
        }
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null && !current.isExpired() && userId.equals(current.getUserId())
                && appId.equals(current.getApplicationId())) {
            permissions.addAll(current.getPermissions());
        }
        long issued = System.currentTimeMillis();
        // The token comes from a hash of the app id, user id, sorted permission set and issue
        // time, and it always expires 60 days after issue (60 × 24 × 60 × 60 × 1000 =
        // 5,184,000,000 ms), whereas the real login takes both the token and its expiry from
        // Facebook's servers.
        String token = "EAA" + LocalGraphState.hex(appId + "|" + userId + "|" + permissions + "|" + issued);
        LocalGraphState.tokenIssued(token, userId);
        Intent data = new Intent();
        data.putExtra(EXTRA_TOKEN, token);
        data.putExtra(EXTRA_APP_ID, appId);
        data.putExtra(EXTRA_USER_ID, userId);
        data.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        data.putExtra(EXTRA_EXPIRES, issued + TOKEN_LIFETIME_MS);
        return data;
    }

    private Intent share(Intent request, String userId, boolean post) {
        String type = request.getStringExtra(EXTRA_CONTENT_TYPE);
        StringBuilder content = new StringBuilder(String.valueOf(type));
        if (CONTENT_LINK.equals(type)) {
            String url = request.getStringExtra(EXTRA_CONTENT_URL);
            String scheme = url == null ? null : Uri.parse(url).getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return error("link share needs an http or https URL: " + url);
            }
            content.append('|').append(url)
                    .append('|').append(request.getStringExtra(EXTRA_TITLE))
                    .append('|').append(request.getStringExtra(EXTRA_DESCRIPTION))
                    .append('|').append(request.getStringExtra(EXTRA_IMAGE_URL));
        } else if (CONTENT_PHOTO.equals(type)) {
            List<String> photos = request.getStringArrayListExtra(EXTRA_PHOTOS);
            if (photos == null || photos.isEmpty()) {
                return error("photo share without photos");
            }
            for (String photo : photos) {
                if (photo == null) {
                    return error("SharePhoto needs an image url.");
                }
                Uri uri = Uri.parse(photo);
                if ("file".equals(uri.getScheme()) && !new File(uri.getPath()).isFile()) {
                    return error("Photo file not found: " + uri.getPath());
                }
                content.append('|').append(photo);
            }
        } else {
            return error("nothing to share");
        }
        Intent data = new Intent();
        if (post) {
            data.putExtra(EXTRA_POST_ID, userId + "_"
                    + LocalGraphState.digits(userId + "|" + content + "|" + System.nanoTime(), 15));
        }
        return data;
    }

    private Intent gameRequest(Intent request, String appId, String userId) {
        String message = request.getStringExtra(EXTRA_MESSAGE);
        String objectId = request.getStringExtra(EXTRA_OBJECT_ID);
        String actionType = request.getStringExtra(EXTRA_ACTION_TYPE);
        if (message == null || message.isEmpty()) {
            return error("game request without a message");
        }
        if (actionType != null && (objectId == null || objectId.isEmpty())) {
            return error("game request of action type " + actionType + " without an object id");
        }
        ArrayList<String> recipients = new ArrayList<String>();
        String to = request.getStringExtra(EXTRA_TO);
        if (to != null && !to.trim().isEmpty()) {
            for (String recipient : to.split(",")) {
                if (!recipient.trim().isEmpty()) {
                    recipients.add(LocalGraphState.resolveRecipient(userId, recipient.trim()));
                }
            }
        } else {
            // No recipient given: the request goes to every friend the player can pick.
            for (LocalGraphState.Friend friend : LocalGraphState.friends()) {
                recipients.add(friend.id);
            }
        }
        if (recipients.isEmpty()) {
            return null;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_REQUEST_ID, LocalGraphState.digits(appId + "|" + userId + "|" + recipients + "|"
                + request.getStringExtra(EXTRA_TITLE) + "|" + message + "|" + objectId + "|" + System.nanoTime(), 16));
        data.putStringArrayListExtra(EXTRA_RECIPIENTS, recipients);
        return data;
    }

    private static Intent error(String message) {
        Intent data = new Intent();
        data.putExtra(EXTRA_ERROR, message);
        return data;
    }

    /** Reads the token a login answer carries (used by LoginManager). */
    public static AccessToken tokenFrom(Intent data) {
        List<String> permissions = data.getStringArrayListExtra(EXTRA_PERMISSIONS);
        return new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_APP_ID),
                data.getStringExtra(EXTRA_USER_ID),
                permissions == null ? new ArrayList<String>() : permissions,
                new Date(data.getLongExtra(EXTRA_EXPIRES, 0L)));
    }
}
