/*
 * Routes purchase requests from PurchaseAction objects to the PurchaseHandler registered for each
 * action's platform. Each public entry first checks that the purchase component is available for
 * that platform. It then either builds an ActionChain of steps in a fixed order and starts it with
 * the platform entry, or, for owned-product queries, calls the handler directly after a store
 * status check. The last action seen is kept in currentAction, so later Activity results and
 * release calls reach the same handler. A failed availability check is reported with error code 0.
 */
package com.lanrato.riversdk.core.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.component.core.ComponentHandlerRegistry;
import com.lanrato.riversdk.component.core.model.ComponentType;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.analytics.RiverTracker;
import com.lanrato.riversdk.core.purchase.action.Action;
import com.lanrato.riversdk.core.purchase.action.ActionChain;
import com.lanrato.riversdk.core.purchase.action.CheckSpecificPurchaseAction;
import com.lanrato.riversdk.core.purchase.action.ConsumeAction;
import com.lanrato.riversdk.core.purchase.action.ConsumeSpecificPurchasesAction;
import com.lanrato.riversdk.core.purchase.action.DeliverAction;
import com.lanrato.riversdk.core.purchase.action.GetOrderIdAction;
import com.lanrato.riversdk.core.purchase.action.InAppPurchaseAction;
import com.lanrato.riversdk.core.purchase.action.InitAction;
import com.lanrato.riversdk.core.purchase.action.QueryAction;
import com.lanrato.riversdk.core.purchase.action.QueryPurchases2Action;
import com.lanrato.riversdk.core.purchase.action.QueryPurchasesAction;
import com.lanrato.riversdk.core.purchase.action.SubsInitAction;
import com.lanrato.riversdk.core.purchase.action.SubsPurchaseAction;
import com.lanrato.riversdk.core.purchase.action.SubsQueryAction;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PurchaseManager extends ComponentHandlerRegistry {
    private static final String TAG = "RiverPurchaseHandler";
    /**
     * volatile together with the class-level lock in getInstance makes double-checked creation
     * publish a fully built manager.
     */
    private static volatile PurchaseManager instance;

    /**
     * Set at the start of every entry point, even when the check then fails, and never cleared.
     * onActivityResult and release read it.
     */
    private PurchaseAction currentAction;

    private PurchaseManager() {
    }

    public static PurchaseManager getInstance() {
        if (instance == null) {
            synchronized (PurchaseManager.class) {
                if (instance == null) {
                    instance = new PurchaseManager();
                }
            }
        }
        return instance;
    }

    public void purchase(final Activity activity, final PurchaseAction purchaseAction) {
        // The checker comes from the inherited registry; its answer for the action's platform
        // decides whether that platform's handler is used.
        ComponentChecker checker = getChecker(ComponentType.PURCHASE);
        currentAction = purchaseAction;
        // Both the component check and a usable Activity are required; otherwise the action's
        // Bundle callback receives code 0.
        if (checker.checked(purchaseAction.getPlatform()) && SystemUtils.isValidActivity(activity)) {
            WeakReference<Activity> childActivity = new WeakReference<>(activity);
            PlatformInfo.PlatformEntry platformEntry = PlatformInfo.platformEntries.get(purchaseAction.getPlatform());
            // Looked up in the inherited purchaseHandlers map by the same platform key used for
            // the entry above.
            PurchaseHandler purchaseHandler = (PurchaseHandler) purchaseHandlers.get(purchaseAction.getPlatform());
            // Type 1 runs the in-app chain and type 2 the subscription chain. Any other value
            // starts nothing, and no callback fires.
            if (purchaseAction.getPurchaseInfo().getPurchaseType() == 1) {
                runInAppPurchase(childActivity.get(), platformEntry, purchaseHandler, purchaseAction);
            } else if (purchaseAction.getPurchaseInfo().getPurchaseType() == 2) {
                runSubsPurchase(childActivity.get(), platformEntry, purchaseHandler, purchaseAction);
            }
        } else {
            purchaseAction.getCallback().onFailure(0,
                    "params is empty or the " + purchaseAction.getPlatform().name() + " jar is not found!");
        }
    }

    private void runInAppPurchase(Activity activity, PlatformInfo.PlatformEntry platformEntry, PurchaseHandler purchaseHandler, PurchaseAction purchaseAction) {
        // The list order is the order the chain is built with. Caller pre-actions go in front of
        // InitAction and post-actions after DeliverAction.
        List<Action> actions = new ArrayList<>();
        actions.add(new InitAction("InitAction"));
        actions.add(new QueryPurchasesAction("QueryPurchasesAction"));
        actions.add(new QueryAction("QueryAction"));
        actions.add(new GetOrderIdAction("GetOrderIdAction"));
        actions.add(new InAppPurchaseAction("InAppPurchaseAction"));
        actions.add(new ConsumeAction("ConsumeAction"));
        actions.add(new DeliverAction("DeliverAction"));

        ActionChain actionChain = new ActionChain(activity, actions, 0, purchaseHandler, purchaseAction);
        // Pre- and post-actions are added after construction and before proceed, so they belong to
        // this run.
        actionChain.prependActions(purchaseAction.getPreActions());
        actionChain.appendActions(purchaseAction.getPostActions());
        // Nothing in the chain runs before this call, which passes the platform entry looked up in
        // purchase.
        actionChain.proceed(platformEntry);
    }

    private void runSubsPurchase(Activity activity, PlatformInfo.PlatformEntry platformEntry, PurchaseHandler purchaseHandler, PurchaseAction purchaseAction) {
        // Same shape as the in-app chain, but with the subscription steps and no ConsumeAction.
        List<Action> actions = new ArrayList<>();
        actions.add(new InitAction("InitAction"));
        actions.add(new SubsInitAction("SubsInitAction"));
        actions.add(new SubsQueryAction("SubsQueryAction"));
        actions.add(new GetOrderIdAction("GetOrderIdAction"));
        actions.add(new SubsPurchaseAction("SubsPurchaseAction"));
        actions.add(new DeliverAction("DeliverAction"));

        ActionChain actionChain = new ActionChain(activity, actions, 0, purchaseHandler, purchaseAction);
        actionChain.prependActions(purchaseAction.getPreActions());
        actionChain.appendActions(purchaseAction.getPostActions());
        actionChain.proceed(platformEntry);
    }

    /**
     * Checks the same way as purchase, but ignores the purchase type and always runs the
     * consume-specific chain.
     */
    public void purchaseSubscription(Activity activity, final PurchaseAction purchaseAction) {
        ComponentChecker checker = getChecker(ComponentType.PURCHASE);
        currentAction = purchaseAction;
        if (checker.checked(purchaseAction.getPlatform()) && SystemUtils.isValidActivity(activity)) {
            WeakReference<Activity> childActivity = new WeakReference<>(activity);
            PlatformInfo.PlatformEntry platformEntry = PlatformInfo.platformEntries.get(purchaseAction.getPlatform());
            PurchaseHandler purchaseHandler = (PurchaseHandler) purchaseHandlers.get(purchaseAction.getPlatform());
            runConsumeSpecificPurchases(childActivity.get(), platformEntry, purchaseHandler, purchaseAction);
        } else {
            purchaseAction.getCallback().onFailure(0,
                    "params is empty or the " + purchaseAction.getPlatform().name() + " jar is not found!");
        }
    }

    private void runConsumeSpecificPurchases(final Activity activity, final PlatformInfo.PlatformEntry platformEntry, PurchaseHandler purchaseHandler, PurchaseAction purchaseAction) {
        List<Action> actions = new ArrayList<>();
        actions.add(new InitAction("InitAction"));
        actions.add(new QueryPurchases2Action("QueryPurchases2Action"));
        // Example: product id "p1" in the purchase info gives the one-element list ["p1"], so that
        // action receives only that id.
        List<String> productIds = new ArrayList<>();
        productIds.add(purchaseAction.getPurchaseInfo().getProductId());
        actions.add(new ConsumeSpecificPurchasesAction("ConsumeAction", productIds));
        actions.add(new DeliverAction("DeliverAction"));

        ActionChain actionChain = new ActionChain(activity, actions, 0, purchaseHandler, purchaseAction);
        actionChain.prependActions(purchaseAction.getPreActions());
        actionChain.appendActions(purchaseAction.getPostActions());
        actionChain.proceed(platformEntry);
    }

    /**
     * No Activity check here, because the chain is built on the application context.
     */
    public void checkSpecificPurchase(Context context, PurchaseAction purchaseAction) {
        ComponentChecker checker = getChecker(ComponentType.PURCHASE);
        currentAction = purchaseAction;
        if (checker.checked(purchaseAction.getPlatform())) {
            PlatformInfo.PlatformEntry platformEntry = PlatformInfo.platformEntries.get(purchaseAction.getPlatform());
            PurchaseHandler purchaseHandler = (PurchaseHandler) purchaseHandlers.get(purchaseAction.getPlatform());
            runCheckSpecificPurchase(context.getApplicationContext(), platformEntry, purchaseHandler, purchaseAction);
        } else {
            purchaseAction.getCallback().onFailure(0,
                    "params is empty or the " + purchaseAction.getPlatform().name() + " jar is not found!");
        }
    }

    private void runCheckSpecificPurchase(Context context, PlatformInfo.PlatformEntry platformEntry, PurchaseHandler purchaseHandler, PurchaseAction purchaseAction) {
        List<Action> actions = new ArrayList<>();
        actions.add(new InitAction("InitAction"));
        String productId = purchaseAction.getPurchaseInfo().getProductId();
        actions.add(new CheckSpecificPurchaseAction("CheckSpectificPurchaseAction",
                productId));

        // Only two steps; the caller's pre- and post-actions are not added to this chain.
        ActionChain actionChain = new ActionChain(context, actions, 0, purchaseHandler, purchaseAction);
        actionChain.proceed(platformEntry);
    }



    /**
     * Bypasses ActionChain: it checks the store status first and asks the handler for owned
     * products only after that succeeds.
     */
    public void queryPurchasesWithType(Context context, final int purchaseType, List<String> productIdList, PurchaseAction purchaseAction, PurchaseCallback<JSONObject> callback) {
        ComponentChecker checker = getChecker(ComponentType.PURCHASE);
        currentAction = purchaseAction;
        if (checker.checked(purchaseAction.getPlatform())) {
            final Context applicationContext = context.getApplicationContext();
            // Final locals, so the anonymous callback below can still use them when it runs after
            // this method has returned.
            final PurchaseHandler purchaseHandler = (PurchaseHandler) purchaseHandlers.get(purchaseAction.getPlatform());
            // 先查询商店状态
            final PlatformInfo.PlatformEntry platformEntry = PlatformInfo.platformEntries.get(purchaseAction.getPlatform());
            purchaseHandler.queryStoreStatus(applicationContext,
                    platformEntry,
                    new PurchaseCallback<Integer>() {
                        @Override
                        public void onFailure(int errorCode, String msg) {
                            // Failures and errors are reported to RiverTracker before reaching the
                            // caller.
                            Map<String, Object> data = new HashMap<>();
                            data.put("errorCode", errorCode);
                            data.put("msg", msg);
                            RiverTracker.getInstance().trackPurchaseFail(data);
                            callback.onFailure(errorCode, msg);
                        }

                        @Override
                        public void onCancel() {
                            // Cancellation is passed on without tracking.
                            callback.onCancel();
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg, Map<String, Object> extra) {
                            Map<String, Object> data = new HashMap<>();
                            data.put("errorCode", errorCode);
                            data.put("msg", errorMsg);
                            // Entries in extra are added after errorCode and msg, so keys with
                            // those names in extra replace them.
                            data.putAll(extra);
                            RiverTracker.getInstance().trackPurchaseFail(data);
                            callback.onError(errorCode, errorMsg, extra);
                        }

                        @Override
                        public void onSuccess(Integer message) {
                            // The caller's callback receives the owned-product result straight
                            // from the handler; this method adds no tracking on this path.
                            purchaseHandler.queryOwnedProductsWithType(applicationContext, purchaseType, productIdList, callback);
                        }
                    });
        } else {
            // On this path the failure goes to the callback argument, not to the action's Bundle
            // callback.
            callback.onFailure(0,
                    "params is empty or the " + purchaseAction.getPlatform().name() + " jar is not found!");
        }
    }

    public void onActivityResult(final Activity activity, final int requestCode,
                                 final int resultCode, final Intent data) {
        // Forwards only when an action has run and its platform still passes the check; otherwise
        // the result is dropped.
        if (currentAction != null && getChecker(ComponentType.PURCHASE).checked(currentAction.getPlatform())) {
            PurchaseHandler purchaseHandler = (PurchaseHandler) purchaseHandlers.get(currentAction.getPlatform());
            purchaseHandler.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Releases the last action's handler; it does nothing if no action has run yet.
     */
    public void release(Context context) {
        // Only the most recent action's handler is released; handlers used by earlier actions on
        // other platforms are not.
        if (currentAction != null && getChecker(ComponentType.PURCHASE).checked(currentAction.getPlatform())) {
            PurchaseHandler purchaseHandler = (PurchaseHandler) purchaseHandlers.get(currentAction.getPlatform());
            purchaseHandler.release(context);
        }
    }

}
