/*
 * Download callback for HttpManager.enqueue(url, ...): onResponse streams the body into a file and
 * sends each chunk's Progress to a main-thread handler, which calls onUIProgress. After the stream
 * ends, a finishing Progress also triggers onUIFinish and then onSuccess is posted; a non-2xx
 * status, a missing body or any exception posts onFailure instead. Subclasses supply onUIProgress,
 * onSuccess and onFailure(Exception).
 */
package com.lanrato.riversdk.net.okhttp.plus.progress;

import android.os.Handler;

import com.lanrato.riversdk.net.okhttp.plus.event.ProgressListener;
import com.lanrato.riversdk.net.okhttp.plus.event.ProgressListener2;
import com.lanrato.riversdk.net.okhttp.plus.handler.UiHandler;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Download callback: writes the response body to directoryPath/fileName on OkHttp's thread and
 * reports progress, success and failure on the main thread.
 */
public abstract class ResponseCallback implements Callback, ProgressListener, ProgressListener2 {

    private final String directoryPath;
    private final String fileName;
    /**
     * Uses the main looper, so every post and message below runs on the main thread, in the order
     * sent.
     */
    private final Handler handler = new UiHandler(this);

    public ResponseCallback(String directoryPath, String fileName) {
        this.directoryPath = directoryPath;
        this.fileName = fileName;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        postFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        ResponseBody body = response.body();
        try {
            if (!response.isSuccessful() || body == null) {
                // The status code becomes the message, e.g. a 404 gives onFailure with message
                // "404".
                postFailure(new Exception(Integer.toString(response.code())));
                return;
            }
            final File file = new File(directoryPath, fileName);
            // -1 when the response gives no length.
            long total = body.contentLength();
            long current = 0;
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    // One message per read of up to 8192 bytes, always with finish false.
                    onProgress(new Progress(current, total, false));
                }
            } finally {
                out.close();
            }
            // With an unknown length the byte count becomes the total: 5000 bytes read with total
            // -1 reports 5000/5000, finished.
            onProgress(new Progress(current, total == -1 ? current : total, true));
            // Posted after the finish messages through the same handler, so onUIFinish runs before
            // onSuccess.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(file);
                }
            });
        } catch (Exception e) {
            postFailure(e);
        } finally {
            // Closes the response on success, failure and early return alike.
            response.close();
        }
    }

    private void postFailure(final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });
    }

    @Override
    public void onProgress(Progress progress) {
        handler.obtainMessage(1, progress).sendToTarget();
        // A finishing Progress sends message 1 and then message 3, so the last onUIProgress comes
        // before onUIFinish.
        if (progress.isFinish()) {
            handler.obtainMessage(3, progress).sendToTarget();
        }
    }

    @Override
    public void onUIStart() {

    }

    @Override
    public void onUIFinish() {

    }

    @Override
    public abstract void onUIProgress(Progress progress);

    public abstract void onSuccess(File file);

    public abstract void onFailure(Exception e);
}
