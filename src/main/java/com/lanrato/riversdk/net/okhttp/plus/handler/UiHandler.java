/*
 * Turns messages sent from any thread into ProgressListener2 calls on the main thread, so
 * listeners can touch the UI.
 */
package com.lanrato.riversdk.net.okhttp.plus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrato.riversdk.net.okhttp.plus.event.ProgressListener2;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

/**
 * Main-thread handler: message 1 progress, 2 start, 3 finish.
 */
public class UiHandler extends Handler {

    private final ProgressListener2 listener;

    public UiHandler(ProgressListener2 listener) {
        // Always bound to the main looper, whichever thread creates the handler.
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Message 1 must carry a Progress in obj, or this cast fails.
                listener.onUIProgress((Progress) msg.obj);
                break;
            case 2:
                listener.onUIStart();
                break;
            case 3:
                listener.onUIFinish();
                break;
            // Other codes go to Handler's default handling, which does nothing.
            default:
                super.handleMessage(msg);
        }
    }
}
