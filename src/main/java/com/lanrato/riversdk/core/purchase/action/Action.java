/*
 * Base for one step of the purchase chain. A subclass's execute receives the previous step's
 * output and hands its own result to the continuation, either to the next step or to a step chosen
 * by index. The static helpers end a chain by reporting to a PurchaseCallback and do nothing when
 * it is null. Code 10001 serves both onError with data and notifyNoResupply, 10004 means no
 * purchases, and callbackWithCode passes its code through.
 */
package com.lanrato.riversdk.core.purchase.action;

import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;

import java.util.Map;

/**
 * 充值链条中的一个步骤；执行完成后通过 ActionContinuation 把结果交给下一个步骤
 *
 * @param <T> 本步骤的输入类型
 */
public abstract class Action<T> {

    /**
     * Public and mutable; the constructor sets it.
     */
    public String name;

    public Action(String name) {
        this.name = name;
    }

    public abstract void execute(ActionContinuation continuation, T input);

    /**
     * 链条的继续执行
     */
    public interface ActionContinuation {
        /**
         * 执行下一个步骤
         */
        void proceed(Object object);

        /**
         * 执行指定位置的步骤
         */
        void proceed(Object object, int index);
    }

    /**
     * 链条以数据结束（未能完成的订单），以 onError 附带数据返回
     */
    public static void callbackWithData(Context context, Map<String, Object> data, PurchaseCallback callback) {
        if (callback != null) {
            // The message is the r1_network_error string resource, looked up by name through
            // ResourceUtils; the data goes to onError unchanged.
            callback.onError(10001, networkError(context), data);
        }
    }

    /**
     * 以结果码结束链条
     */
    public static void callbackWithCode(int code, PurchaseCallback callback) {
        if (callback != null) {
            // The message embeds the code, so code 3 gives "purchase error! code=3".
            callback.onFailure(code, "purchase error! code=" + code);
        }
    }

    /**
     * 没有需要补单的订单
     */
    public static void callbackNoPurchases(Context context, PurchaseCallback callback) {
        if (callback != null) {
            callback.onFailure(10004, "the purchases is empty!");
        }
    }

    /**
     * 发货失败且没有可补单的记录
     */
    public static void notifyNoResupply(Context context, PurchaseCallback callback) {
        if (callback != null) {
            callback.onFailure(10001, networkError(context));
        }
    }

    private static String networkError(Context context) {
        return context.getString(ResourceUtils.getStringId(context, "r1_network_error"));
    }
}
