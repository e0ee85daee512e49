package com.lanrato.riversdk.core.analytics;

import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.Map;

/**
 * 数据跟踪接口
 */
public interface DataTracker {

    /**
     * 设置支付信息
     */
    void setPurchaseInfo(PurchaseInfo purchaseInfo);

    /**
     * 设置登录类型
     */
    void setUserType(UserType userType);

    /**
     * 上报支付失败事件
     */
    void trackPurchaseFail(Map<String,Object> map);

    /**
     * 上报登录失败事件
     */
    void trackAuthFail(Map<String,Object> map);

    /**
     * 上报WebView加载失败事件
     */
    void trackWebError(String webUrl, String errorDes, int errorCode);

    /**
     * 上报WebView加载耗时事件
     * @param msg json信息
     */
    void trackWebLoadTime(String msg);

    /**
     * 上报网络请求耗时事件
     */
    void trackNetElapsed(Map<String,Object> paramsMap);

    /**
     * 上报游戏运行时长事件
     */
    void trackPlayTime(long time);

    /**
     * 上报点击FloatView事件
     */
    void trackFloatviewClick(Map<String,Object> map);

    /**
     * 上报自定义事件，参数为json字符串
     * @param event 事件名
     * @param key 事件key
     * @param jsonval 事件参数
     */
    void trackEvent(String event,String key,String jsonval);

    /**
     * 上报网络错误事件
     */
    void trackNetError(String event,String key,String jsonval,String msg);

    /**
     * 上报自定义事件
     */
    void trackEvent(String event,String key,Map<String,Object> data);
}
