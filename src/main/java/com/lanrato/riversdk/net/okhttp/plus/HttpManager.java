/*
 * Wraps one OkHttpClient, built from ClientConfig, that every request made here shares. A caller
 * takes a RequestBuilder from one of three factory methods, sets url, tag, params and an optional
 * file, then runs it with enqueue or execute; the builder's kind decides whether params go in the
 * query string, a form body or multipart parts. Downloads use enqueue(url, ResponseCallback),
 * tagged with the URL so cancelByTag can stop them.
 */
package com.lanrato.riversdk.net.okhttp.plus;

import android.util.Pair;

import com.lanrato.riversdk.net.okhttp.plus.event.EventListenerFactory;
import com.lanrato.riversdk.net.okhttp.plus.event.ProgressListener;
import com.lanrato.riversdk.net.okhttp.plus.model.ClientConfig;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;
import com.lanrato.riversdk.net.okhttp.plus.progress.ResponseCallback;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Small wrapper over one OkHttpClient: GET with query params, POST form, multipart upload with
 * progress, file download, and cancelling by tag.
 */
public class HttpManager {

    /**
     * build treats any kind that is neither GET nor FORM as multipart.
     */
    private static final int GET = 0;
    private static final int FORM = 1;
    private static final int MULTIPART = 2;

    /**
     * Content type sent for the file part whatever the file actually holds.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final OkHttpClient client;

    /**
     * Only the retry setting comes from config; the event listener factory is the same static one
     * for every client.
     */
    public HttpManager(ClientConfig config) {
        client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(config.isRetryOnConnectionFailure())
                .eventListenerFactory(EventListenerFactory.factory)
                .build();
    }

    /**
     * GET; params go in the query string.
     */
    public RequestBuilder newParamsRequest() {
        return new RequestBuilder(GET);
    }

    /**
     * POST; params go in a form body.
     */
    public RequestBuilder newBodyRequest() {
        return new RequestBuilder(FORM);
    }

    /**
     * POST multipart; params and the file are form parts.
     */
    public RequestBuilder newMultipartRequest() {
        return new RequestBuilder(MULTIPART);
    }

    /**
     * Downloads url; the callback writes the body to its file.
     */
    public void enqueue(String url, ResponseCallback callback) {
        // The URL string is the tag, so cancelByTag with that string cancels this download; the
        // callback's onResponse writes the file.
        client.newCall(new Request.Builder().url(url).tag(url).build()).enqueue(callback);
    }

    /**
     * tag must not be null since equals is called on it; queued and running calls are both
     * checked, and each whose request tag equals it is cancelled.
     */
    public void cancelByTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * An inner class, so each builder uses the enclosing manager's client; setters return this for
     * chaining, and unset fields stay null.
     */
    public class RequestBuilder {
        private final int kind;
        private String url;
        private Object tag;
        private Map<String, String> params;
        private Pair<String, File> file;

        private RequestBuilder(int kind) {
            this.kind = kind;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public RequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestBuilder file(Pair<String, File> file) {
            this.file = file;
            return this;
        }

        public void enqueue(Callback callback) {
            // Only a callback that also implements ProgressListener gets upload progress, and
            // build applies it to multipart bodies only.
            client.newCall(build(callback instanceof ProgressListener ? (ProgressListener) callback : null)).enqueue(callback);
        }

        public Response execute() throws IOException {
            // Blocks the calling thread and never reports progress; the caller owns the returned
            // Response and must close it.
            return client.newCall(build(null)).execute();
        }

        private Request build(ProgressListener listener) {
            Request.Builder builder = new Request.Builder().tag(tag);
            if (kind == GET) {
                // url must parse as an HTTP or HTTPS URL, or HttpUrl.get throws
                // IllegalArgumentException.
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                return builder.url(urlBuilder.build()).get().build();
            }
            RequestBody body;
            if (kind == FORM) {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // A null value is sent as an empty string, e.g. {a=null} becomes a=
                        // instead of failing in the form builder.
                        form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                    }
                }
                body = form.build();
            } else {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        multipart.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                    }
                }
                if (file != null) {
                    // file.first is the part's field name and the file's own name is the filename
                    // sent; its bytes are read when the body is written.
                    multipart.addFormDataPart(file.first, file.second.getName(), RequestBody.create(OCTET_STREAM, file.second));
                }
                body = multipart.build();
                if (listener != null) {
                    body = new ProgressRequestBody(body, listener);
                }
            }
            return builder.url(url).post(body).build();
        }
    }

    /**
     * Reports the bytes written to the listener as the body is sent.
     */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final ProgressListener listener;

        ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read once, so every Progress from this body carries the same total.
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // finish is true only when the count equals total: total 1000 written as 600
                    // then 400 reports 600/1000 false, then 1000/1000 true; a total of -1 would
                    // never finish.
                    listener.onProgress(new Progress(written, total, written == total));
                }
            });
            delegate.writeTo(counting);
            // Pushes the bytes still held in the counting buffer through the forwarding sink, so
            // they are sent and counted.
            counting.flush();
        }
    }
}
