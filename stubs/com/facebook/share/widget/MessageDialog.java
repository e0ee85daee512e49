package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Messenger share dialog: starts the stand-in FacebookActivity, which sends the
 * content as a message; like Messenger it answers success without a post id.
 */
public class MessageDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {

    public MessageDialog(Activity activity) {
        super(activity, CallbackManagerImpl.MESSAGE_REQUEST_CODE);
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        // Checks only the content type; the SDK also needs Messenger installed.
        return ShareContentExtras.supports(contentType);
    }

    @Override
    protected String action() {
        return FacebookActivity.ACTION_MESSAGE;
    }

    @Override
    protected void putContent(Intent intent, ShareContent content) {
        ShareContentExtras.put(intent, content);
    }

    @Override
    protected Sharer.Result parseResult(Intent data) {
        return ShareContentExtras.result(data);
    }
}
