package com.lanrato.riversdk.net.okhttp.plus.event;

import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

/**
 * Told of progress on the thread that moves the bytes.
 */
public interface ProgressListener {
    /**
     * Called often and off the main thread; keep it short and don't touch views here.
     */
    void onProgress(Progress progress);
}
