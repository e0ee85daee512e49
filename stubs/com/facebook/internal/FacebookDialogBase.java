package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

/**
 * Part of the Facebook stand-in: a dialog starts the stand-in FacebookActivity for a result with
 * its content in the extras; the host forwards the result to the CallbackManager, which calls the
 * registered FacebookCallback (success, cancel or error as the activity answered).
 */
public abstract class FacebookDialogBase<CONTENT, RESULT> {

    protected final Activity activity;
    private final int requestCode;

    protected FacebookDialogBase(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        CallbackManagerImpl.of(callbackManager).registerCallback(requestCode, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                } else if (data.hasExtra(FacebookActivity.EXTRA_ERROR)) {
                    callback.onError(new FacebookException(data.getStringExtra(FacebookActivity.EXTRA_ERROR)));
                } else {
                    callback.onSuccess(parseResult(data));
                }
                return true;
            }
        });
    }

    /**
     * Always starts the local activity, whereas the SDK picks the Facebook app or a web dialog by
     * what is installed.
     */
    public void show(CONTENT content) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra(FacebookActivity.EXTRA_ACTION, action());
        if (content != null) {
            putContent(intent, content);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    protected abstract String action();

    protected abstract void putContent(Intent intent, CONTENT content);

    protected abstract RESULT parseResult(Intent data);
}
