package com.lanrato.riversdk.net.okhttp.plus.event;

import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

/**
 * Told of progress on the main thread (through UiHandler).
 */
public interface ProgressListener2 {

    void onUIStart();

    /**
     * Runs on the main thread, so views may be updated here.
     */
    void onUIProgress(Progress progress);

    void onUIFinish();
}
