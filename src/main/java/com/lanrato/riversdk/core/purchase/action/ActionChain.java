/*
 * Runs a list of actions in order, one step per chain instance: each ActionChain holds the shared
 * action list and the position of the action it runs next. proceed gives the current action a new
 * chain that points one step further on. The action continues by calling proceed on that chain,
 * and its output becomes the next action's input. Once the position passes the end of the list,
 * the final value is turned into a result on the callback. The purchase info, flow and callback
 * are read from the PurchaseAction at construction, so chains built from the same context share
 * them.
 */
package com.lanrato.riversdk.core.purchase.action;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.PurchaseAction;
import com.lanrato.riversdk.core.purchase.PurchaseFlow;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理所有的Action组成的链条，按照顺序执行每一个Action
 */
public class ActionChain implements Action.ActionContinuation {
    public static final String TAG = "ActionChain";

    /**
     * Every chain created by proceed gets this same list reference, so prependActions and
     * appendActions change what later chains run.
     */
    public List<Action> actions;
    public PurchaseHandler handler;
    /**
     * Position of the action that proceed(Object) runs; fixed at construction.
     */
    public final int index;
    /**
     * Held weakly; the result of get() is used directly here and by the actions, so the context
     * must stay alive until the chain finishes.
     */
    public WeakReference<Context> contextRef;
    public PurchaseAction purchaseContext;

    public PurchaseInfo purchaseInfo;
    public PurchaseFlow purchaseFlow;
    public PurchaseCallback<Bundle> callback;


    /**
     * These hold only the varargs from the most recent prependActions or appendActions call; each
     * call replaces them.
     */
    public List<Action> headActions = new ArrayList<>();
    public List<Action> tailActions = new ArrayList<>();

    public ActionChain(Context context, List<Action> actions, int startIndex ,PurchaseHandler handler, PurchaseAction purchaseContext){
        contextRef = new WeakReference<>(context);
        this.actions = actions;
        index = startIndex;
        this.handler = handler;
        this.purchaseContext = purchaseContext;
        this.purchaseInfo = purchaseContext.getPurchaseInfo();
        this.purchaseFlow = purchaseContext.getHandler();
        this.callback = purchaseContext.getCallback();
    }

    @Override
    public void proceed(Object object) {
        proceed(object,index);
    }

    @Override
    public void proceed(Object object, int index) {
        if(index<0){
            throw new RuntimeException("proceed error index = "+index);
        }

        // End of chain: a Bundle goes straight to onSuccess, a List is wrapped under
        // PURCHSEDATA_LIST and sent through callbackWithData, and anything else reports code 0.
        // With no callback, nothing is reported.
        if(index>=actions.size()){
            if(this.callback!=null){
                if(object instanceof Bundle){
                    this.callback.onSuccess((Bundle) object);
                }else if(object instanceof List){
                    Map<String,Object> resultMap = new HashMap<>();
                    resultMap.put("PURCHSEDATA_LIST",(List) object);
                    Action.callbackWithData(contextRef.get().getApplicationContext(),resultMap,this.callback);
                }else {
                    Action.callbackWithCode(0,this.callback);
                }
            }
        }else {
            Action<Object> currentAction = actions.get(index);
            LogHelper.d(TAG, "proceed index = "+index+" currentAction is "+currentAction.name);
            // Checked before each step, so no further action starts once isCancelled reports true;
            // the failure carries -1 and the localized r1_user_cancel string.
            if (isCancelled()) {
                LogHelper.d(TAG, "user cancel! currentAction is "+currentAction.name);
                if(this.callback!= null){
                    this.callback.onFailure(-1, contextRef.get().getString(ResourceUtils.getStringId(contextRef.get(),"r1_user_cancel")));
                }
            } else {
                // A fresh chain, so the continuation handed to each action always points one step
                // past that action.
                ActionChain next = new ActionChain(contextRef.get(),this.actions, index+1, this.handler, this.purchaseContext);
                currentAction.execute(next, object);
            }
        }
    }

    public boolean isCancelled() {
        return purchaseContext != null && purchaseContext.isInProgress();
    }

    /**
     * Linear search that returns the first action with this name, or -1 for an empty or unmatched
     * name.
     */
    public int indexOfAction(String actionName) {
        if (!StringUtils.isEmpty(actionName)) {
            for(int i = 0; i < actions.size(); ++i) {
                if (actionName.equals(actions.get(i).name)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Inserts at the front of the shared list, so the indices held by chains already built now
     * point at different actions.
     */
    public void prependActions(Action... actions) {
        if (actions != null && actions.length > 0) {
            headActions = Arrays.asList(actions);
            this.actions.addAll(0, headActions);
        }
    }

    /**
     * Adds to the end of the shared list, so chains already built reach these actions after the
     * existing ones.
     */
    public void appendActions(Action... actions) {
        if (actions != null && actions.length > 0) {
            tailActions = Arrays.asList(actions);
            this.actions.addAll(tailActions);
        }
    }
}
