/*
 * Sends one stored purchase to its server URL on the SDK executor and retries until it succeeds or
 * three attempts fail. execute records the activity, listener and QueueManager. scheduleRetry then
 * runs a single reusable Runnable that counts the attempt, marks the task pending and posts the
 * request. On success the saved purchase file is deleted; after the third failure the purchase is
 * saved to file. In both cases the task drops its state and leaves the scheduler before the
 * listener hears the result.
 */
package com.lanrato.riversdk.core.resupply.model;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.request.RequestManager;
import com.lanrato.riversdk.core.resupply.callback.ResupplyListener;
import com.lanrato.riversdk.core.resupply.manager.QueueManager;
import com.lanrato.riversdk.core.resupply.storage.PurchaseFileUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class ResupplyTask {
    public static final String TAG = "ResupplyTask";
    public static final int MODE_QUEUED = 1;
    public static final int MODE_DIRECT = 2;
    /**
     * Counted in attempts, not extra retries: the first send makes the count 1, so three sends are
     * made in all.
     */
    public static final int MAX_RETRY_TIMES = 3;

    private Activity activity;

    private ResupplyPurchaseInfo purchaseInfo;

    private ResupplyListener<JSONObject> listener;

    /**
     * Built once and run again for each attempt; release sets it to null.
     */
    private Runnable retryRunnable;

    private AtomicInteger retryCount = new AtomicInteger(0);

    private AtomicBoolean pending = new AtomicBoolean(false);

    private AtomicBoolean succeeded = new AtomicBoolean(false);

    private int mode = MODE_DIRECT;

    private QueueManager scheduler;

    public ResupplyTask(int mode, ResupplyPurchaseInfo purchaseInfo) {
        this.retryRunnable = null;
        this.scheduler = null;
        this.mode = mode;
        this.purchaseInfo = purchaseInfo;
    }

    public void execute(Activity activity, QueueManager scheduler) {
        execute(activity, scheduler, null);
    }

    /**
     * An invalid activity or a null scheduler returns at once, without sending and without calling
     * the listener.
     */
    public void execute(Activity activity, QueueManager scheduler, ResupplyListener<JSONObject> listener) {
        if (!SystemUtils.isValidActivity(activity) || scheduler == null) {
            return;
        }
        LogHelper.i(TAG, "execute task isSuccess = " + isSucceeded() + " times = " + getRetryCount());
        this.activity = activity;
        this.listener = listener;
        this.scheduler = scheduler;
        scheduleRetry();
    }

    private void scheduleRetry() {
        if (retryRunnable == null) {
            retryRunnable = new Runnable() {
                @Override
                public void run() {
                    if (pending != null) {
                        pending.set(true);
                    }
                    // The count is raised before the request goes out, so onFailure sees the
                    // number of the attempt that just failed.
                    if (retryCount != null) {
                        retryCount.getAndIncrement();
                    }

                    if (purchaseInfo != null) {
                        purchaseInfo.setRetry();
                    }
                    sendRequest();
                }
            };
        }
        SDKExecutorService.getInstance().execute(retryRunnable);
    }

    private void sendRequest() {
        if (purchaseInfo == null || !StringUtils.isNotEmpty(purchaseInfo.getUrl())
                || purchaseInfo.getPurchaseRequestEntity() == null) {
            return;
        }
        // Direct-mode tasks show the loading dialog while they send; queued ones send without it.
        boolean showLoading = getMode() == MODE_DIRECT;
        JsonCallback callback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                if (succeeded != null) {
                    succeeded.set(true);
                }
                if (pending != null) {
                    pending.set(false);
                }
                LogHelper.d(TAG, "doRequest callbackSuccess result = " + (result == null ? "" : result.toString()));
                onSuccess(result);
            }

            @Override
            public void callbackError(String error) {
                if (succeeded != null) {
                    succeeded.set(false);
                }
                if (pending != null) {
                    pending.set(false);
                }
                LogHelper.d(TAG, "doRequest callbackError error = " + error);
                onFailure(error);
            }
        };
        // The request entity is changed in place, so each send overwrites the retry value put
        // there by the previous one.
        purchaseInfo.getPurchaseRequestEntity().put("retry", String.valueOf(purchaseInfo.getRetryTime()));
        RequestManager.getInstance().doPostRequest(activity, purchaseInfo.getUrl(), purchaseInfo.getPurchaseRequestEntity(), showLoading, callback);
    }

    private void requeueOrFinish() {
        // Reruns only a queued-mode task whose scheduler still holds tasks; in every other case
        // the task drops its state.
        boolean isRescheduleEnabled = this.getMode() == MODE_QUEUED && this.scheduler != null && this.scheduler.size() > 0;
        if (isRescheduleEnabled) {
            this.execute(this.activity, this.scheduler);
        } else {
            this.release();
        }
    }

    private void onSuccess(JSONObject result) {
        // The saved copy is deleted before release, because release clears purchaseInfo and the
        // file name would then be out of reach.
        PurchaseFileUtils.deletePurchaseInfo(activity.getApplicationContext(), getPurchaseInfo().getFileName());
        release();
        scheduler.remove(this);
        if (listener != null) {
            listener.onResupplySuccess(result);
        }
    }

    private void onFailure(String error) {
        // Example: failures on attempts 1 and 2 re-add the task and send again. The third failure
        // finds the count at 3, saves the purchase and reports the error.
        if (getRetryCount() == MAX_RETRY_TIMES) {
            PurchaseFileUtils.savePurchaseInfo(activity.getApplicationContext(), getPurchaseInfo());
            release();
            scheduler.remove(this);
            if (listener != null) {
                listener.onResupplyFailure(error);
            }
        } else {
            scheduler.add(this);
            scheduleRetry();
        }
    }

    public Runnable getRetryRunnable() {
        return retryRunnable;
    }

    /**
     * These getters check for null because release clears the counters. After release they report
     * 0 and false.
     */
    public int getRetryCount() {
        return retryCount == null ? 0 : retryCount.get();
    }

    public boolean isPending() {
        return pending == null ? false : pending.get();
    }

    public boolean isSucceeded() {
        return succeeded == null ? false : succeeded.get();
    }

    public int getMode() {
        return this.mode;
    }

    public ResupplyPurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }

    /**
     * Clears the per-task state so the Runnable and the purchase data are gone. The activity,
     * listener and scheduler fields are kept.
     */
    public void release() {
        retryRunnable = null;
        purchaseInfo = null;
        retryCount = null;
        succeeded = null;
        pending = null;
    }
}
