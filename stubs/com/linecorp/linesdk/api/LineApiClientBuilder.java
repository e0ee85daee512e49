package com.linecorp.linesdk.api;

import android.content.Context;

/**
 * Stand-in for the LINE SDK's LineApiClientBuilder: builds a LineApiClient for a channel id.
 */
public class LineApiClientBuilder {

    private final Context context;
    private final String channelId;

    /**
     * No empty-channel-id check, unlike LINE's builder.
     */
    public LineApiClientBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public LineApiClient build() {
        return new LineApiClient(context, channelId);
    }
}
