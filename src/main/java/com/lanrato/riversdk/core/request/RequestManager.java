/*
 * Sends asynchronous GET, POST, multipart upload and file download requests through one lazily
 * created HttpManager held by a lazily created singleton. Each request uses its URL as its tag,
 * and cancelRequest relies on that. String responses are parsed into a JSONObject before they
 * reach the JsonCallback. When showLoading is set, postShowDialog and postHideDialog send messages
 * to a main-looper Handler. That Handler creates or dismisses a ProgressDialog keyed by the URL in
 * a shared static map, using the Activity last stored by postShowDialog. A SocketTimeoutException
 * on GET or POST is turned into a localized message before it reaches the callback.
 */
package com.lanrato.riversdk.core.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.view.ProgressDialog;
import com.lanrato.riversdk.net.okhttp.plus.HttpManager;
import com.lanrato.riversdk.net.okhttp.plus.callback.ParsedCallback;
import com.lanrato.riversdk.net.okhttp.plus.converter.StringConverter;
import com.lanrato.riversdk.net.okhttp.plus.model.ClientConfig;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;
import com.lanrato.riversdk.net.okhttp.plus.event.RequestCallback;
import com.lanrato.riversdk.net.okhttp.plus.progress.ResponseCallback;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 请求服务器的操作的统一封装类
 */
public class RequestManager {

    /**
     * The two message codes only need to differ from each other, because handleMessage switches on
     * them.
     */
    public static final int MSG_SHOW_DIALOG = 10000;
    public static final int MSG_DISMISS_DIALOG = 10001;

    /**
     * The field is volatile so the double-checked locking in getInstance never publishes a partly
     * built instance to another thread.
     */
    private static volatile RequestManager instance = null;

    public static final String TAG = "DoRequestUtil";

    /**
     * This field is volatile for the same double-checked reason. It is locked on
     * RequestManager.class, the same monitor getInstance uses.
     */
    private volatile HttpManager httpClient;

    /**
     * Maps URL to the dialog shown for it, so at most one dialog per URL is tracked. Because it is
     * a WeakHashMap, an entry can disappear once nothing else strongly references its key string.
     * Only handleMessage touches it, and that runs on the main thread, so the map needs no
     * locking.
     */
    private static WeakHashMap<String, ProgressDialog> loadingDialogs = new WeakHashMap<>();
    /**
     * This is overwritten by every postShowDialog call with an Activity context. A later show
     * message uses whichever Activity was stored last, not necessarily the one that sent it.
     */
    private WeakReference<Activity> activityRef;
    /**
     * The Handler is bound to the main looper, so dialogs are created and dismissed on the UI
     * thread even when network callbacks arrive on other threads.
     */
    private RequestHandler handler = new RequestHandler(Looper.getMainLooper());

    private class RequestHandler extends Handler {

        public RequestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A null obj becomes "", which dismissLoadingDialog ignores. postShowDialog never
            // sends an empty URL.
            String url = msg.obj == null ? "" : msg.obj.toString();
            switch (msg.what) {
                case MSG_SHOW_DIALOG:
                    showLoadingDialog(url);
                    break;
                case MSG_DISMISS_DIALOG:
                    dismissLoadingDialog(url);
                    break;
            }
        }
    }


    private RequestManager() {
    }


    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * 创建HttpClient
     */
    private HttpManager getHttpClient() {
        // ClientConfig enables retry on connection failure for every request made through this
        // client.
        if (httpClient == null) {
            synchronized (RequestManager.class) {
                if (httpClient == null) {
                    ClientConfig clientConfig = new ClientConfig();
                    clientConfig.setRetryOnConnectionFailure(true);
                    httpClient = new HttpManager(clientConfig);
                }
            }
        }
        return httpClient;
    }

    private void showLoadingDialog(String tag) {
        // If the stored Activity is gone or invalid, nothing is shown and the map is left
        // untouched.
        if (null != activityRef && SystemUtils.isValidActivity(activityRef.get())) {
            ProgressDialog loadingDialog = new ProgressDialog(activityRef.get());
            loadingDialog.showDialog();
            // The new dialog is shown before any earlier one for the same URL is removed and
            // dismissed. For example, two loading GETs to the same URL leave only the second
            // dialog tracked.
            if (loadingDialogs.containsKey(tag)) {
                ProgressDialog tempDialog = loadingDialogs.remove(tag);
                SystemUtils.dismissDialogSafely(tempDialog);
            }
            loadingDialogs.put(tag, loadingDialog);
        }
    }

    private void dismissLoadingDialog(String tag) {
        // An empty tag, or a tag whose show was skipped, makes this a no-op. Duplicate hide
        // messages are therefore harmless.
        if (StringUtils.isNotEmpty(tag)) {
            if (loadingDialogs.containsKey(tag)) {
                ProgressDialog tempDialog = loadingDialogs.remove(tag);
                SystemUtils.dismissDialogSafely(tempDialog);
            }
        }

    }

    /**
     * 执行get请求
     */
    public synchronized void doGetRequest(final Context context, final String url, Map<String, String> params, final JsonCallback<JSONObject> callback) {
        // Delegates with showLoading false, so no dialog messages are posted.
        doGetRequest(context, url, params, false, callback);
    }

    /**
     * 执行get请求
     */
    public synchronized void doGetRequest(final Context context, final String url, Map<String, String> params, final boolean showLoading,
                                          final JsonCallback<JSONObject> callback) {
        LogHelper.i(TAG, "doGetRequest url = " + url);
        // An empty URL returns early, so the callback is never invoked and the caller hears
        // nothing back.
        if (StringUtils.isEmpty(url)) {
            LogHelper.i(TAG, "doGetRequest the url is empty");
            return;
        }

        // The method is synchronized, but the lock covers only posting the show message and
        // enqueuing. The callbacks run later, outside it.
        if (showLoading) {
            postShowDialog(context, url);
        }

        ParsedCallback<String> callBack = new ParsedCallback<String>(new StringConverter()) {
            @Override
            public void onSuccess(int statusCode, String response) {
                // The dialog hide is posted before parsing, so the dialog closes even when parsing
                // fails.
                if (showLoading) {
                    postHideDialog(context, url);
                }
                LogHelper.i(TAG, "doGetRequest[url=" + url + "] onSuccess code=" + statusCode + " result=" + (response == null ? "null" : response));
                // An empty body or a null callback delivers nothing. A body that JSONObject cannot
                // parse goes to callbackError with the exception message, and callbackSuccess is
                // skipped.
                if (StringUtils.isNotEmpty(response) && callback != null) {
                    JSONObject result;
                    try {
                        result = new JSONObject(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogHelper.e(TAG, "doGetRequest[url=" + url + "] onSuccess parse error=" + e.toString());
                        callback.callbackError(e.getMessage());
                        return;
                    }
                    callback.callbackSuccess(result);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (showLoading) {
                    postHideDialog(context, url);
                }
                LogHelper.w(TAG, "doGetRequest[url=" + url + "] onFailure:" + t.toString());
                // Failures go through handleRequestError, which tolerates a null callback and maps
                // timeouts to a localized message.
                handleRequestError(context, t, callback);
            }
        };
        // The URL doubles as the request tag, so cancelRequest with the same URL targets this
        // request.
        getHttpClient().newParamsRequest().url(url).tag(url).params(params).enqueue(callBack);
    }

    /**
     * 执行get请求并获取结果（同步请求）
     *
     * @param url    请求的url
     * @param params 请求参数
     * @return 请求结果对象
     */
    public Response doGetRequestSync(String url, Map<String, String> params) {
        // Returns null for an empty URL or an IOException, so callers must check for null. A
        // returned okhttp3 Response belongs to the caller, who must close it.
        Response response = null;
        LogHelper.i(TAG, "doGetRequestSync url = " + url);
        if (StringUtils.isEmpty(url)) {
            LogHelper.i(TAG, "doGetRequestSync the url is empty");
        } else {
            try {
                response = getHttpClient().newParamsRequest().url(url).tag(url).params(params).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * 执行post请求
     */
    public synchronized void doPostRequest(final Context context, final String url, Map<String, String> params, final JsonCallback<JSONObject> callback) {
        // Like the GET overload, this delegates with showLoading false.
        doPostRequest(context, url, params, false, callback);
    }

    /**
     * 执行post请求
     */
    public synchronized void doPostRequest(final Context context, final String url, Map<String, String> params, final boolean showLoading,
                                           final JsonCallback<JSONObject> callback) {
        LogHelper.i(TAG, "doPostRequest url = " + url);
        if (StringUtils.isEmpty(url)) {
            LogHelper.i(TAG, "doPostRequest the url is empty");
            return;
        }

        if (showLoading) {
            postShowDialog(context, url);
        }

        ParsedCallback<String> callBack = new ParsedCallback<String>(new StringConverter()) {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (showLoading) {
                    postHideDialog(context, url);
                }
                LogHelper.i(TAG, "doPostRequest[url=" + url + "] onSuccess code=" + statusCode + " result=" + (response == null ? "null" : response));
                if (StringUtils.isNotEmpty(response) && callback != null) {
                    JSONObject result;
                    try {
                        result = new JSONObject(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogHelper.e(TAG, "doPostRequest onSuccess parse error=" + e.toString());
                        callback.callbackError(e.getMessage());
                        return;
                    }
                    callback.callbackSuccess(result);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (showLoading) {
                    postHideDialog(context, url);
                }
                LogHelper.w(TAG, "doPostRequest[url=" + url + "] onFailure:" + t.toString());
                handleRequestError(context, t, callback);
            }
        };

        // The only difference from doGetRequest is newBodyRequest in place of newParamsRequest.
        getHttpClient().newBodyRequest().url(url).tag(url).params(params).enqueue(callBack);
    }

    /**
     * 执行post请求（同 doPostRequest，无加载框）
     */
    public void doRequest(final Context context, final String url, Map<String, String> params, final JsonCallback<JSONObject> callback) {
        // This method is not synchronized itself, but it runs under the lock of the synchronized
        // overload it delegates to.
        doPostRequest(context, url, params, false, callback);
    }

    /**
     * 执行上传文件的请求
     */
    public synchronized void uploadFile(final Context context, final String url, String fileParamsKey, String filePath, Map<String, String> params, final boolean showLoading,
                                        final JsonCallback<JSONObject> callback) {
        LogHelper.i(TAG, "uploadFile url = " + url + " fileParamsKey = " + fileParamsKey + " filePath = " + filePath);

        // 判断文件是否存在
        File waitUploadFile = new File(filePath);
        // A missing file is reported through callbackError before any dialog is posted, so no hide
        // is needed on this path.
        if (!waitUploadFile.exists()) {
            callback.callbackError("file is not exist!");
            return;
        }

        if (showLoading) {
            postShowDialog(context, url);
        }

        // The Pair's first element is the form field name and its second is the File to send.
        Pair<String, File> file = new Pair<String, File>(fileParamsKey, waitUploadFile);

        RequestCallback<String> requestCallback = new RequestCallback<String>(new StringConverter()) {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (showLoading) {
                    postHideDialog(context, url);
                }
                LogHelper.i(TAG, "uploadFile[url=" + url + "] onSuccess code=" + statusCode + " result=" + (response == null ? "null" : response));
                if (StringUtils.isNotEmpty(response) && callback != null) {
                    JSONObject result;
                    try {
                        result = new JSONObject(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogHelper.e(TAG, "uploadFile[url=" + url + "] onSuccess parse error=" + e.toString());
                        callback.callbackError(e.getMessage());
                        return;
                    }
                    callback.callbackSuccess(result);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Unlike GET and POST, upload failures skip handleRequestError. A timeout here
                // reaches the callback with its raw exception message.
                t.printStackTrace();
                if (showLoading) {
                    postHideDialog(context, url);
                }
                LogHelper.w(TAG, "uploadFile[url=" + url + "] onFailure:" + t.toString());
                if (callback != null) {
                    callback.callbackError(t.getMessage());
                }
            }

            @Override
            public void onUIProgress(Progress progress) {
                if (progress != null) {
                    // The hide is posted when the byte counts meet and again in onSuccess. The
                    // second hide finds no map entry and does nothing.
                    if (progress.getCurrentBytes() == progress.getTotalBytes() && showLoading) {
                        postHideDialog(context, url);
                    }
                }

                // Percentage in whole numbers, e.g. 512 of 2048 bytes gives 25; skipped when the
                // total size is 0.
                if (progress.getTotalBytes() != 0) {
                    long progressValue = progress.getCurrentBytes() * 100 / progress.getTotalBytes();
                    LogHelper.w(TAG, "uploadFile[url=" + url + "] onUIProgress progress:" + progressValue + "%");
                }
            }
        };

        getHttpClient().newMultipartRequest().url(url).tag(url).file(file).params(params).enqueue(requestCallback);
    }

    /**
     * 执行下载文件的请求
     */
    public synchronized void downloadFile(final Context context, final String url, final String fileName, final String directoryPath, final boolean showLoading,
                                          final JsonCallback<File> callback) {
        LogHelper.i(TAG, "downloadFile url = " + url + " fileName = " + fileName + " filePath = " + directoryPath);
        // 目录不存在则创建
        File directoryFile = new File(directoryPath);
        // A missing target directory is created, parents included, before the download is
        // enqueued.
        if (!directoryFile.exists()) {
            directoryFile.mkdirs();
        }

        if (showLoading) {
            postShowDialog(context, url);
        }

        // directoryPath and fileName are handed to ResponseCallback, and the File it passes to
        // onSuccess goes straight to callbackSuccess.
        ResponseCallback responseCallback = new ResponseCallback(directoryPath, fileName) {
            @Override
            public void onSuccess(File response) {
                if (showLoading) {
                    postHideDialog(context, url);
                }
                LogHelper.i(TAG, "downFile[url=" + url + "] onSuccess");
                callback.callbackSuccess(response);
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                if (showLoading) {
                    postHideDialog(context, url);
                }
                LogHelper.w(TAG, "downloadFile[url=" + url + "] onFailure:" + e.toString());
                if (callback != null) {
                    callback.callbackError(e.getMessage());
                }
            }

            @Override
            public void onUIProgress(Progress progress) {
                if (progress != null) {
                    if (progress.getCurrentBytes() == progress.getTotalBytes() && showLoading) {
                        postHideDialog(context, url);
                    }
                }

                // Same whole-number percentage as in uploadFile. It is skipped when the total size
                // is 0.
                if (progress.getTotalBytes() != 0) {
                    long progressValue = progress.getCurrentBytes() * 100 / progress.getTotalBytes();
                    LogHelper.w(TAG, "downloadFile[url=" + url + "] onUIProgress progress:" + progressValue + "%");
                }
            }
        };
        // Unlike the other requests, this enqueues by URL directly instead of going through a
        // request builder with tag(url).
        getHttpClient().enqueue(url, responseCallback);
    }


    private void handleRequestError(Context context, Throwable t, JsonCallback<JSONObject> callback) {
        t.printStackTrace();
        if (callback != null) {
            // The message defaults to t.getMessage(), which may be null. Without a context it is
            // passed on unchanged.
            String errorMsg = t.getMessage();
            if (context != null) {
                // 如果是超时
                if (t instanceof SocketTimeoutException) {
                    // The string resource is looked up by the name "r1_sdk_request_timeout" at run
                    // time, through ResourceUtils.getStringId.
                    errorMsg = context.getString(ResourceUtils.getStringId(context, "r1_sdk_request_timeout"));
                }
            }
            callback.callbackError(errorMsg);
        }
    }

    private void postShowDialog(final Context context, String url) {
        // Only an Activity context can show a dialog. For any other context, or an invalid
        // Activity, no message is sent and the later hide becomes a no-op.
        if (context instanceof Activity) {
            activityRef = new WeakReference<Activity>((Activity) context);
            if (SystemUtils.isValidActivity(activityRef.get())) {
                if (handler != null && StringUtils.isNotEmpty(url)) {
                    Message msg = Message.obtain();
                    msg.obj = url;
                    msg.what = MSG_SHOW_DIALOG;
                    handler.sendMessage(msg);
                }

            }
        }
    }

    /**
     * The context is unused. The hide is sent whatever state the Activity is in, so a dialog can
     * still be dismissed after its Activity changes.
     */
    private void postHideDialog(Context context, String url) {
        if (handler != null && StringUtils.isNotEmpty(url)) {
            Message msg = Message.obtain();
            msg.obj = url;
            msg.what = MSG_DISMISS_DIALOG;
            handler.sendMessage(msg);
        }
    }

    public void cancelRequest(String tag) {
        // An empty tag is ignored. Because requests use their URL as the tag, passing a URL
        // cancels the requests sent to it.
        if (!StringUtils.isEmpty(tag)) {
            getHttpClient().cancelByTag(tag);
        }
    }

}
