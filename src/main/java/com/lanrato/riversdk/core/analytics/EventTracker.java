/*
 * Turns SDK occurrences into analytics events handed to an EventSender: failed purchases and
 * logins, WebView errors and load times, network timings, play time, float-view clicks and custom
 * events. Each track method builds a field map and merges in the shared fields from
 * addCommonFields. It then serializes the whole map to one JSON string with Gson and sends a
 * single-entry map of that string under a per-event key, using a fixed or caller-given event name.
 * Purchase and login state from setPurchaseInfo and setUserType is kept in fields for the later
 * failure reports. Methods taking a map write the common fields into the caller's map.
 */
package com.lanrato.riversdk.core.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * cause: 自定义数据加工Class
 */

class EventTracker implements DataTracker {
    public static final String TAG = EventTracker.class.getSimpleName();
    /**
     * Context passed to the sender with every event, fixed at construction.
     */
    private Context context;
    private EventSender sender;
    private UserType userType;
    private PurchaseInfo purchaseInfo;
    /**
     * Set by setPurchaseInfo and cleared once a failure event has been sent, so at most one
     * purchase-failure event goes out per purchase attempt.
     */
    private boolean hasPurchase; // 是否已经发起过支付

    public EventTracker(Context context, EventSender sender) {
        this.context = context;
        this.sender = sender;
    }

    /**
     * When no sender was supplied, the event is dropped silently; every caller in this class
     * passes the context field here.
     */
    public void send(Context context, String eventName, Map<String,Object> eventValue) {
        if (sender != null) {
            sender.send(context,eventName,eventValue);
        }
    }

    @Override
    public void setPurchaseInfo(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
        // Arms trackPurchaseFail for this purchase; calling again with new info re-arms it and
        // replaces the data used by addPurchaseFields.
        hasPurchase = true;
    }

    @Override
    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    @Override
    public void trackPurchaseFail(Map<String,Object> map) {
        // Nothing is reported when no purchase is armed, and purchases whose isReward value is "1"
        // are skipped without clearing the flag.
        if (hasPurchase && purchaseInfo != null) {
            if (!"1".equals(purchaseInfo.isReward())) {
//            加上公共字段和支付接口数据字段
                addCommonFields(map);
                addPurchaseFields(map);
                Gson gson = new Gson();
                String json = gson.toJson(map);

                // The store name becomes the event key; when the RiverSDK.Store bundle value is
                // missing or empty, the key falls back to googlePlay, so the payload becomes
                // {googlePlay: "<json>"}.
                String storeType = SdkInfo.getInstance().getBundle().getStringData("RiverSDK.Store");
                if (TextUtils.isEmpty(storeType)){
                   storeType = "googlePlay";
                }
                String eventKey = storeType;
                String eventValue = json;

                Map<String,Object> valueMap = new HashMap<>();
                valueMap.put(eventKey,eventValue);
                LogHelper.i(TAG,"trackPurchaseFailEvent"+" eventKey="+eventKey+", eventValue="+eventValue);
                send(context,"custom_purchase_failed",valueMap);
                // Cleared only after sending, so a second failure for the same purchase is not
                // reported.
                hasPurchase = false;
            }
        }
    }

    @Override
    public void trackAuthFail(Map<String,Object> map) {
        // An unlisted user type yields an empty key, and then no event is sent.
        String userkey = userTypeKey(userType);
        if (!TextUtils.isEmpty(userkey)) {
            addCommonFields(map);

            Gson gson = new Gson();
            String json = gson.toJson(map);
            String eventKey = userkey;
            String eventValue = json;
            Map<String, Object> valueMap = new HashMap<>();
            valueMap.put(eventKey,eventValue);
            LogHelper.i(TAG,"trackAuthFailEvent"+" eventKey="+eventKey+", eventValue="+eventValue);
            send(context,"custom_login_failed",valueMap);
        }
    }

    @Override
    public void trackWebError(String webUrl, String errorDes, int errorCode) {
        Map<String,Object> valueMap = new HashMap<>();
        valueMap.put("url",webUrl);
        valueMap.put("description",errorDes);
        valueMap.put("code",errorCode);
        // The explicit url, description and code go in first and the common fields after them, so
        // a common field with the same name would replace one of them.
        addCommonFields(valueMap);

        Gson gson = new Gson();
        String json = gson.toJson(valueMap);
        String eventKey = "webview";
        String eventValue = json;

        Map<String,Object> sendValueMap = new HashMap<>();
        sendValueMap.put(eventKey,eventValue);
        LogHelper.i(TAG,"trackWebErrorEvent"+" eventKey="+eventKey+", eventValue="+eventValue);
        send(context,"custom_web_load_failed",sendValueMap);
    }


    @Override
    public void trackWebLoadTime(String webloadtime) {
        Map<String,Object> valueMap = new HashMap<>();
        addCommonFields(valueMap);

        Gson gson = new Gson();
        // Gson parses the JSON into an untyped Map in which numbers become doubles, so a load time
        // of 350 is re-serialized as 350.0; because this merge comes after the common fields, the
        // caller's keys win on any clash.
        valueMap.putAll(gson.fromJson(webloadtime,Map.class));
        String json = gson.toJson(valueMap);
        String eventKey = "load_time";
        String eventValue = json;

        Map<String,Object> sendValueMap = new HashMap<>();
        sendValueMap.put(eventKey,eventValue);
        LogHelper.i(TAG,"trackWebLoadTime"+" eventKey="+eventKey+", eventValue="+eventValue);
        send(context,"custom_web_load_time",sendValueMap);
    }

    @Override
    public void trackNetElapsed(Map<String,Object> paramsMap) {
        // The common fields are written into the caller's map, and the caller sees them there
        // afterwards.
        addCommonFields(paramsMap);

        Gson gson = new Gson();
        String json = gson.toJson(paramsMap);
        String eventKey = "net_connect";
        String eventValue = json;

        Map<String,Object> sendValueMap = new HashMap<>();
        sendValueMap.put(eventKey,eventValue);
        LogHelper.i(TAG,"trackNetElapsedTime"+" eventKey="+eventKey+", eventValue="+eventValue);
        send(context,"custom_api_elapsed_time",sendValueMap);
    }

    @Override
    public void trackPlayTime(long time) {
        Map<String,Object> valueMap = new HashMap<>();
        addCommonFields(valueMap);

        // Added after the common fields; the value is the given epoch time formatted as a date,
        // not a duration.
        valueMap.put("play_time",formatTime(time));

        Gson gson = new Gson();
        String json = gson.toJson(valueMap);
        String eventKey = "play_time";
        String eventValue = json;
        Map<String,Object> sendValueMap = new HashMap<>();
        sendValueMap.put(eventKey,eventValue);
        LogHelper.i(TAG,"trackPlayTime"+" eventKey="+eventKey+", eventValue="+eventValue);
        send(context,"custom_play_time",sendValueMap);
    }

    /**
     * Formats epoch milliseconds in the device's default time zone, so 0 becomes 1970-01-01
     * 00:00:00 on a UTC device. A new formatter per call means no SimpleDateFormat instance is
     * shared between the heartbeat thread and the thread calling onBackground.
     */
    private String formatTime(long time){
        Date date = new Date(time);
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return mdformat.format(date);
    }

    @Override
    public void trackFloatviewClick(Map<String,Object> map) {
//        添加公共字段
        addCommonFields(map);

        Gson gson = new Gson();
        String json = gson.toJson(map);
        String eventKey = "floatview";
        String eventValue = json;

        Map<String,Object> valueMap = new HashMap<>();
        valueMap.put(eventKey,eventValue);
        LogHelper.i(TAG,"trackFloatviewClickEvent"+" eventKey="+eventKey+", eventValue="+eventValue);
        send(context,"custom_floatview",valueMap);
    }

    @Override
    public void trackEvent(String eventName, String key, String jsonval) {
        Map<String,Object> valueMap = new HashMap<>();
        addCommonFields(valueMap);

        Gson gson = new Gson();
        // With an empty or null jsonval, only the common fields are sent; otherwise the parsed
        // JSON is merged over them, and its numbers arrive as doubles.
        if (!TextUtils.isEmpty(jsonval)) {
            valueMap.putAll(gson.fromJson(jsonval,Map.class));
            String json = gson.toJson(valueMap);
            String eventKey = key;
            String eventValue = json;

            Map<String,Object> sendValueMap = new HashMap<>();
            sendValueMap.put(eventKey,eventValue);
            LogHelper.i(TAG,"trackEvent"+" eventName="+eventName+", key="+eventKey+", properities="+eventValue);
            send(context,eventName,sendValueMap);
        } else {
            String json = gson.toJson(valueMap);
            String eventKey = key;
            String eventValue = json;

            Map<String,Object> sendValueMap = new HashMap<>();
            sendValueMap.put(eventKey,eventValue);
            LogHelper.i(TAG,"trackEvent"+" eventName="+eventName+", key="+eventKey+", properities="+eventValue);
            send(context,eventName,sendValueMap);
        }
    }

    @Override
    public void trackEvent(String eventName, String key, Map<String, Object> data) {
        // data must be non-null and mutable, because the common fields are written straight into
        // it.
        addCommonFields(data);

        Gson gson = new Gson();
        String json = gson.toJson(data);
        String eventKey = key;
        String eventValue = json;

        Map<String,Object> sendValueMap = new HashMap<>();
        sendValueMap.put(eventKey,eventValue);
        LogHelper.i(TAG,"trackEvent"+" eventName="+eventName+", key="+eventKey+", properities="+eventValue);
        send(context,eventName,sendValueMap);
    }

    @Override
    public void trackNetError(String eventName, String key, String jsonval, String msg) {
        Gson gson = new Gson();
        // Merge order is msg, then the common fields, then the parsed jsonval, so a later source
        // overrides an earlier one that has the same key.
        Map<String,Object> valueMap = new HashMap<>();
        valueMap.put("msg",msg);
        addCommonFields(valueMap);

        if (!TextUtils.isEmpty(jsonval)) {
            valueMap.putAll(gson.fromJson(jsonval,Map.class));
            String json = gson.toJson(valueMap);
            String eventKey = key;
            String eventValue = json;
            Map<String,Object> sendValueMap = new HashMap<>();
            sendValueMap.put(eventKey,eventValue);
            LogHelper.i(TAG,"trackNetErrorEvent"+" eventName="+eventName+", key="+eventKey+", properities="+eventValue);
            send(context,eventName,sendValueMap);
        } else {
            String json = gson.toJson(valueMap);
            String eventKey = key;
            String eventValue = json;
            Map<String,Object> sendValueMap = new HashMap<>();
            sendValueMap.put(eventKey,eventValue);
            LogHelper.i(TAG,"trackNetErrorEvent"+" eventName="+eventName+", key="+eventKey+", properities="+eventValue);
            send(context,eventName,sendValueMap);
        }
    }

    /**
     * 添加支付接口的数据
     */
    private void addPurchaseFields(Map<String,Object> map) {
        // Copies the purchase attributes next to the common fields; with no purchase info the map
        // is left as it was.
        if (purchaseInfo != null) {
            map.put("productId",purchaseInfo.getProductId());
            map.put("serverId",purchaseInfo.getServerId());
            map.put("roleId",purchaseInfo.getRoleId());
            map.put("roleName",purchaseInfo.getRoleName());
            map.put("roleLevel",purchaseInfo.getRoleLevel());
            map.put("cpOrderId",purchaseInfo.getCpOrderId());
            map.put("remark",purchaseInfo.getRemark());
            map.put("isReward",purchaseInfo.isReward());
        }
    }
    /**
     * userType和eventKey的转换
     */
    private String userTypeKey(UserType userType){
        // Maps the login type to the key used for custom_login_failed; types not listed here yield
        // the empty string, which trackAuthFail treats as nothing to report.
        String userkey = "";
        switch (userType) {
            case GOOGLE_TYPE:
                userkey = "google";
                break;
            case FACEBOOK_TYPE:
                userkey = "facebook";
                break;
            case TWITTER_TYPE:
                userkey = "twitter";
                break;
            case LINE_TYPE:
                userkey = "line";
                break;
            case NAVER_TYPE:
                userkey = "naver";
                break;
            case HUAWEI_TYPE:
                userkey = "huawei";
                break;
            case MIGRATE_CODE:
                userkey = "migrate_code";
                break;
            case NORMAL_TYPE:
                userkey = "dirlogin";
                break;
            default:
                break;
        }
        return userkey;
    }

    /**
     * cause: 添加数据统计要用的公共字段
     */
    private void addCommonFields(Map<String,Object> map){
        // Starts from the entries of a fresh RequestEntity and then adds account, game and user
        // identifiers, the current time in milliseconds as a string, and the session play_id. The
        // play_id is null until RiverTracker's first foreground task has set it. These puts come
        // after the RequestEntity copy, so they override any entry with the same name.
        map.putAll(new RequestEntity());
        String userId = UserInfoManager.getInstance().getUserId();
        String accountName = UserInfoManager.getInstance().getAccount();
        String productId = SdkInfo.getInstance().getSdkParams().getStringData("PRODUCTID");
        String gamecode = SdkInfo.getInstance().getSdkParams().getStringData("GAMECODE");
        String timeSamp = String.valueOf(System.currentTimeMillis());
        map.put("loginAccount",accountName);
        map.put("gameId",productId);
        map.put("gameCode",gamecode);
        map.put("userId",userId);
        map.put("timeStamp",timeSamp);
        map.put("play_id", RiverTracker.getInstance().getPlayId());
    }
}
