package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook share dialog: starts the stand-in FacebookActivity, which posts the
 * link or photos as the local account and answers with a post id computed from the content.
 */
public class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {

    public ShareDialog(Activity activity) {
        super(activity, CallbackManagerImpl.SHARE_REQUEST_CODE);
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        // Photos pass even without the Facebook app, which the SDK needs.
        return ShareContentExtras.supports(contentType);
    }

    @Override
    protected String action() {
        return FacebookActivity.ACTION_SHARE;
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
