/*
 * Singleton that routes each social request to the SocialHandler registered for the request's
 * platform. Each request method first rejects a null action, and for Activity-based calls also an
 * activity that SystemUtils reports as invalid. It then stores the action in a shared field, asks
 * the SOCIAL checker to accept the platform, casts the registered handler and calls the matching
 * method with the PlatformInfo entry for that platform. The stored action is what lets
 * onActivityResult and onAttach reach the same handler later, so those hooks do nothing until some
 * request has stored an action.
 */
package com.lanrato.riversdk.core.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.component.core.ComponentHandlerRegistry;
import com.lanrato.riversdk.component.core.model.ComponentType;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.social.action.SocialAction;
import com.lanrato.riversdk.core.social.callback.SocialCallback;
import com.lanrato.riversdk.core.social.model.ShareContent;

import java.lang.ref.WeakReference;
import java.util.Map;

public class SocialManager extends ComponentHandlerRegistry {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    private volatile static SocialManager instance;
    /**
     * Last action passed to any request method. Each call overwrites it, so the lifecycle hooks
     * follow whichever platform was used most recently.
     */
    private SocialAction action;

    /**
     * Private, so getInstance is the only way to get the manager.
     */
    private SocialManager() {
    }

    /**
     * Creates the singleton on first use; the second null check inside the lock stops two threads
     * that both saw null from each building an instance.
     */
    public static SocialManager getInstance() {
        if (instance == null) {
            synchronized (SocialManager.class) {
                if (instance == null) {
                    instance = new SocialManager();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike the other requests, the caller passes no callback. The manager's own callback shows
     * cancel, failure and error as toasts and ignores success.
     */
    public void showSocialCenter(final Activity activity, SocialAction action) {
        if (action == null || !SystemUtils.isValidActivity(activity)) {
            return;
        }

        // The callback reaches the activity only through this weak reference, so a pending
        // platform screen does not keep a finished activity reachable.
        final WeakReference activityRef = new WeakReference(activity);

        this.action = action;

        // If the checker rejects the platform, nothing is shown and no callback fires.
        if (getChecker(ComponentType.SOCIAL).checked(action.getPlatform())) {
            ((SocialHandler) socialHandlers.get(action.getPlatform())).showSocialCenter((Activity) activityRef.get(), PlatformInfo.PlatformMap.get(action.getPlatform()), new SocialCallback<Bundle>() {

                @Override
                public void onCancel() {
                    ToastUtil.toastByData((Context) activityRef.get(), "user cancel!");
                }

                @Override
                public void onFailure(int result, String msg) {
                    ToastUtil.toastByData((Context) activityRef.get(), msg);
                }

                @Override
                public void onError(int code, String msg, Map<String, Object> errorContent) {
                    ToastUtil.toastByData((Context) activityRef.get(), msg);
                }

                @Override
                public void onSuccess(Bundle result) {
                }
            });
        }
    }

    public void shareText(final Activity activity, SocialAction action, final String content, SocialCallback<Bundle> callback) {
        if (action == null || !SystemUtils.isValidActivity(activity)) {
            return;
        }

        // The action is stored before the platform check, so even a rejected request changes which
        // handler onActivityResult reaches.
        this.action = action;

        if (getChecker(ComponentType.SOCIAL).checked(action.getPlatform())) {
            ((SocialHandler) socialHandlers.get(action.getPlatform())).shareText(activity, PlatformInfo.PlatformMap.get(action.getPlatform()), content, callback);
        }
    }

    public void shareLink(Activity activity, SocialAction action, String link, String content, SocialCallback<Bundle> callback) {
        if (action == null || !SystemUtils.isValidActivity(activity)) {
            return;
        }

        this.action = action;

        if (getChecker(ComponentType.SOCIAL).checked(action.getPlatform())) {
            ((SocialHandler) socialHandlers.get(action.getPlatform())).shareLink(activity, PlatformInfo.PlatformMap.get(action.getPlatform()), link, content, callback);
        }
    }

    public void shareContent(Activity activity, SocialAction action, ShareContent content, SocialCallback<Bundle> callback) {
        if (action == null || !SystemUtils.isValidActivity(activity)) {
            return;
        }

        this.action = action;

        if (getChecker(ComponentType.SOCIAL).checked(action.getPlatform())) {
            ((SocialHandler) socialHandlers.get(action.getPlatform())).shareContent(activity, PlatformInfo.PlatformMap.get(action.getPlatform()), content, callback);
        }
    }

    /**
     * Takes any Context, so only the action is checked; the context is passed on without
     * validation.
     */
    public void getInvitableFriends(Context context, SocialAction action, final SocialCallback<Bundle[]> callback) {
        if (action == null) {
            return;
        }
        this.action = action;

        if (getChecker(ComponentType.SOCIAL).checked(action.getPlatform())) {
            ((SocialHandler) socialHandlers.get(action.getPlatform())).getInvitableFriends(context, PlatformInfo.PlatformMap.get(action.getPlatform()), callback);
        }
    }

    /**
     * Same checks and routing as getInvitableFriends, but calls the handler's in-game friends
     * query.
     */
    public void getInGameFriends(Context context, SocialAction action, final SocialCallback<Bundle[]> callback) {
        if (action == null) {
            return;
        }
        this.action = action;

        if (getChecker(ComponentType.SOCIAL).checked(action.getPlatform())) {
            ((SocialHandler) socialHandlers.get(action.getPlatform())).getInGameFriends(context, PlatformInfo.PlatformMap.get(action.getPlatform()), callback);
        }
    }

    public void inviteFriends(Activity activity, SocialAction action, String title, String message, String[] userIds, SocialCallback<Bundle> callback) {
        if (action == null || !SystemUtils.isValidActivity(activity)) {
            return;
        }
        this.action = action;
        if (getChecker(ComponentType.SOCIAL).checked(action.getPlatform())) {
            ((SocialHandler) socialHandlers.get(action.getPlatform())).inviteFriends(activity, PlatformInfo.PlatformMap.get(action.getPlatform()), title, message, userIds, callback);
        }
    }

    /**
     * Parameters are forwarded in the same order; SocialAction.sendGift supplies its message as
     * items.
     */
    public void sendGift(Activity activity, SocialAction action, String items, String title, String giftIds, String[] to, SocialCallback<Bundle> callback) {
        if (action == null || !SystemUtils.isValidActivity(activity)) {
            return;
        }
        this.action = action;
        if (getChecker(ComponentType.SOCIAL).checked(action.getPlatform())) {
            ((SocialHandler) socialHandlers.get(action.getPlatform())).sendGift(activity, PlatformInfo.PlatformMap.get(action.getPlatform()), items, title, giftIds, to, callback);
        }
    }

    /**
     * The file path comes before the action here, unlike the parameter order of the other request
     * methods.
     */
    public void uploadFile(Activity activity, String filePath, SocialAction action, SocialCallback<Bundle> callback) {
        if (action == null || !SystemUtils.isValidActivity(activity)) {
            return;
        }

        // The reference is read back at once, so the handler receives the same activity that was
        // just validated.
        final WeakReference activityRef = new WeakReference(activity);

        this.action = action;

        if (getChecker(ComponentType.SOCIAL).checked(action.getPlatform())) {
            ((SocialHandler) socialHandlers.get(action.getPlatform())).uploadFile((Activity) activityRef.get(), PlatformInfo.PlatformMap.get(action.getPlatform()), filePath, callback);
        }
    }

    /**
     * Forwards the result to the handler of the last stored action's platform; before any request
     * has run, the result is dropped.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (action != null) {
            if (getChecker(ComponentType.SOCIAL).checked(action.getPlatform())) {
                ((SocialHandler) socialHandlers.get(action.getPlatform())).onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Also routed by the last stored action, so it reaches a handler only after some request has
     * stored one.
     */
    public void onAttach(Context context) {
        if (action != null) {
            if (getChecker(ComponentType.SOCIAL).checked(action.getPlatform())) {
                ((SocialHandler) socialHandlers.get(action.getPlatform())).onAttach(context);
            }
        }
    }

}
