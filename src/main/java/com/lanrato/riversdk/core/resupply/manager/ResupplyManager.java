/*
 * Coordinates resupply of pending purchases: stored purchase records become tasks in a
 * QueueManager, and UI-thread dialogs let the user run them. The in-game path shows a prompt only
 * while the queue has tasks and drains it on confirm. The purchase path clears the queue, puts the
 * given purchase at its head, saves it, and reports outcomes through the ResupplyCallback last
 * passed to requestPurchaseResupply, finishing the activity when none is set. A failed task leads
 * to a contact-service dialog whose buttons also end in that callback.
 */
package com.lanrato.riversdk.core.resupply.manager;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;
import com.lanrato.riversdk.core.resupply.callback.ResupplyCallback;
import com.lanrato.riversdk.core.resupply.callback.ResupplyListener;
import com.lanrato.riversdk.core.resupply.dialog.ResupplyDialog;
import com.lanrato.riversdk.core.resupply.model.ResupplyPurchaseInfo;
import com.lanrato.riversdk.core.resupply.model.ResupplyTask;
import com.lanrato.riversdk.core.resupply.storage.PurchaseFileUtils;

import java.util.List;

import org.json.JSONObject;

public class ResupplyManager {
    public static final String TAG = "ResupplyManager";
    /**
     * Filled by the load methods and enqueueAtHead, drained by doInGameResupply and
     * doPurchaseResupply.
     */
    private QueueManager queue;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * manager.
     */
    private static volatile ResupplyManager instance;

    /**
     * Replaced on every requestPurchaseResupply call and read only when a dialog or task listener
     * fires, so listeners of an earlier request report to whichever callback was set last.
     */
    private ResupplyCallback<JSONObject> callback;

    private ResupplyManager() {
        queue = new QueueManager();
    }

    /**
     * Checks once without locking and again inside the class lock, so two threads racing on the
     * first call still create only one manager.
     */
    public static ResupplyManager getInstance() {
        if (instance == null) {
            synchronized (ResupplyManager.class) {
                if (instance == null) {
                    instance = new ResupplyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the caller's thread while holding this manager's lock; each decodable stored record
     * becomes a task built with 1 and is appended at the tail.
     */
    public synchronized void loadPendingPurchases(Context context) {
        // 读取所有待补单任务
        List<ResupplyPurchaseInfo> purchaseInfos = PurchaseFileUtils.getAllPurchaseInfo(context);
        if (purchaseInfos != null && purchaseInfos.size() > 0) {
            for (ResupplyPurchaseInfo purchaseInfo : purchaseInfos) {
                // 添加到队列中
                ResupplyTask task = new ResupplyTask(1,purchaseInfo);
                queue.add(task);
            }
        }
    }

    /**
     * Does the same load on the SDK executor; the manager's lock is released once the work is
     * submitted, so the queue may still be filling when this returns. Only the application context
     * is captured for the background read.
     */
    public synchronized void loadPendingPurchasesAsync(final Context context) {
        final Context appContext = context.getApplicationContext();
        SDKExecutorService.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // 读取所有待补单任务
                List<ResupplyPurchaseInfo> purchaseInfos = PurchaseFileUtils.getAllPurchaseInfo(appContext);
                if (purchaseInfos != null && purchaseInfos.size() > 0) {
                    for (ResupplyPurchaseInfo purchaseInfo : purchaseInfos) {
                        // 添加到队列中
                        ResupplyTask task = new ResupplyTask(1,purchaseInfo);
                        queue.add(task);
                    }
                }
            }
        });
    }

    /**
     * Inserts at position 0 with a task built with 2 so it runs before anything queued, then
     * persists the record; a null purchase does nothing.
     */
    private synchronized void enqueueAtHead(Context context, ResupplyPurchaseInfo purchaseInfo) {
        if (purchaseInfo != null && queue != null) {
            ResupplyTask task = new ResupplyTask(2,purchaseInfo);
            queue.insert(task, 0);

            // 保存支付信息
            savePurchaseInfo(context.getApplicationContext(), purchaseInfo);
        }
    }

    /**
     * Returns at once; PurchaseFileUtils then queues the file write a second time, so the record
     * reaches disk later.
     */
    public void savePurchaseInfo(final Context context, final ResupplyPurchaseInfo purchaseInfo) {
        SDKExecutorService.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                PurchaseFileUtils.savePurchaseInfo(context.getApplicationContext(), purchaseInfo);
            }
        });
    }

    // 游戏内触发补单验证
    public void checkInGameResupply(final Activity activity) {
        // Does nothing for an invalid activity; otherwise the dialog is built on the UI thread and
        // any exception there is printed and dropped.
        if (SystemUtils.isValidActivity(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        showInGameResupplyDialog(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Shows the prompt only while tasks are queued; confirm drains the queue and cancel does
     * nothing.
     */
    private void showInGameResupplyDialog(final Activity activity) {
        // 队列中存在待补单，弹窗显示
        if (queue != null && queue.size() > 0 && SystemUtils.isValidActivity(activity)) {
            LogHelper.e(TAG, "show dialog");
            ResupplyDialog resupplyDialog = new ResupplyDialog(activity);
            resupplyDialog.setCanceled(false)
                    .setContent(ResourceUtils.getStringId(activity, "r1_sdk_ingame_resupply_tips"))
                    .setClickListener(ResourceUtils.getStringId(activity, "r1_sdk_confirm"), -1, new ConfirmDialogCallback() {
                        @Override
                        public void onConfirm() {
                            doInGameResupply(activity);
                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .show();

        }
    }

    /**
     * Pops each head task and executes it with the queue; size() is read again on every pass, so
     * the loop ends only once the queue reports empty.
     */
    private void doInGameResupply(Activity activity) {
        if (queue != null) {
            while (queue.size() > 0) {
                LogHelper.i(TAG, "doReInGameResupply queue size = " + queue.size());
                ResupplyTask task = queue.pop();
                task.execute(activity, queue);
            }
        }
    }

    //针对支付验证的补单
    public void requestPurchaseResupply(final Activity activity, final ResupplyPurchaseInfo purchaseInfo, ResupplyCallback<JSONObject> callback) {
        // The callback is stored before the activity check, so an invalid activity still replaces
        // the previous callback while nothing is shown or reported.
        this.callback = callback;
        if (SystemUtils.isValidActivity(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        showPurchaseResupplyDialog(activity, purchaseInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (ResupplyManager.this.callback != null) {
                            ResupplyManager.this.callback.onResupplyFailure(e.getMessage());
                        }
                    }

                }
            });
        }
    }


    /**
     * Clearing first leaves the given purchase as the only queued task, and it is inserted and
     * saved even when the activity has become invalid and no dialog appears.
     */
    private void showPurchaseResupplyDialog(final Activity activity, ResupplyPurchaseInfo purchaseInfo) {
        //清空补单队列
        queue.clear();
        // 把本次补单信息插入队列头部并保存
        enqueueAtHead(activity, purchaseInfo);
        if (SystemUtils.isValidActivity(activity)) {
            ResupplyDialog resupplyDialog = new ResupplyDialog(activity);
            resupplyDialog.setCanceled(false)
                    .setContent(ResourceUtils.getStringId(activity, "r1_sdk_purchase_resupply_tips"))
                    .setClickListener(ResourceUtils.getStringId(activity, "r1_sdk_confirm"), -1, new ConfirmDialogCallback() {
                        @Override
                        public void onConfirm() {
                            doPurchaseResupply(activity);
                        }

                        @Override
                        public void onCancel() {
                            if (callback != null) {
                                callback.onResupplyCancel();
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Drains the queue like doInGameResupply, but gives each task a listener: success and cancel
     * go to the callback or finish the activity, and failure opens the contact-service dialog.
     */
    private void doPurchaseResupply(final Activity activity) {
        if (queue != null) {
            while (queue.size() > 0) {
                LogHelper.i(TAG, "doPurchaseResupply queue size = " + queue.size());
                ResupplyTask task = queue.pop();
                task.execute(activity, queue, new ResupplyListener<JSONObject>() {

                    @Override
                    public void onResupplySuccess(JSONObject response) {
                        //补单成功，发起支付验证的成功回调
                        if (callback != null) {
                            callback.onResupplySuccess(response);
                        } else if (activity != null) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onResupplyFailure(String message) {
                        // 补单失败，触发联系客服弹窗
                        notifyResupplyFailure(activity, message);
                    }

                    @Override
                    public void onResupplyCancel() {
                        //补单验证被取消
                        if (callback != null) {
                            callback.onResupplyCancel();
                        } else if (activity != null) {
                            activity.finish();
                        }
                    }
                });
            }
        }
    }

    //补单失败后的客服弹窗
    public void notifyResupplyFailure(final Activity activity, final String message) {
        // Posts to the main thread, so task listeners may call this from any thread; if building
        // the dialog throws, the message goes straight to onResupplyFailure.
        if (SystemUtils.isValidActivity(activity)) {
            SDKExecutorService.getInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        showContactServiceDialog(activity, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onResupplyFailure(message);
                        }
                    }
                }
            });
        }
    }


    /**
     * 弹出客服提示框
     */
    private void showContactServiceDialog(final Activity activity, final String message) {
        // Confirm reports onContactService and the second button reports onResupplyFailure with
        // the original message; with no callback set, either button finishes the activity.
        if (SystemUtils.isValidActivity(activity)) {
            ResupplyDialog requestFailDialog = new ResupplyDialog(activity);
            requestFailDialog.setCanceled(false)
                    .setContent(ResourceUtils.getStringId(activity, "r1_sdk_contact_service_tips"))
                    .setClickListener(ResourceUtils.getStringId(activity, "r1_sdk_contact_service"),
                            ResourceUtils.getStringId(activity, "r1_sdk_retry_later"), new ConfirmDialogCallback() {
                                @Override
                                public void onConfirm() {
                                    if (callback != null) {
                                        callback.onContactService();
                                    } else if (activity != null) {
                                        activity.finish();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if (callback != null) {
                                        callback.onResupplyFailure(message);
                                    } else if (activity != null) {
                                        activity.finish();
                                    }
                                }
                            })
                    .show();
        }
    }


}
