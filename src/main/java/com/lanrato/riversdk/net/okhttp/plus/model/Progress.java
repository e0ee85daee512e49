package com.lanrato.riversdk.net.okhttp.plus.model;

/**
 * Bytes sent or received so far out of the total (-1 when the total is unknown).
 */
public class Progress {

    private final long currentBytes;
    private final long totalBytes;
    /**
     * Marks the last report; each sender decides when that is.
     */
    private final boolean finish;

    public Progress(long currentBytes, long totalBytes, boolean finish) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
        this.finish = finish;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public boolean isFinish() {
        return finish;
    }
}
