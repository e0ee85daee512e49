package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook game request dialog: starts the stand-in FacebookActivity, which sends
 * the request to the given recipients (or, with none given, to the local friends) and answers with
 * a request id computed from the content and the recipients.
 */
public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        /** An ArrayList of the recipients' ids. */
        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    public GameRequestDialog(Activity activity) {
        super(activity, CallbackManagerImpl.GAME_REQUEST_CODE);
    }

    @Override
    protected String action() {
        return FacebookActivity.ACTION_GAME_REQUEST;
    }

    @Override
    protected void putContent(Intent intent, GameRequestContent content) {
        intent.putExtra(FacebookActivity.EXTRA_TO, content.getTo());
        intent.putExtra(FacebookActivity.EXTRA_TITLE, content.getTitle());
        intent.putExtra(FacebookActivity.EXTRA_MESSAGE, content.getMessage());
        intent.putExtra(FacebookActivity.EXTRA_ACTION_TYPE,
                content.getActionType() == null ? null : content.getActionType().name());
        intent.putExtra(FacebookActivity.EXTRA_OBJECT_ID, content.getObjectId());
    }

    @Override
    protected Result parseResult(Intent data) {
        ArrayList<String> recipients = data.getStringArrayListExtra(FacebookActivity.EXTRA_RECIPIENTS);
        return new Result(data.getStringExtra(FacebookActivity.EXTRA_REQUEST_ID),
                recipients == null ? new ArrayList<String>() : recipients);
    }
}
