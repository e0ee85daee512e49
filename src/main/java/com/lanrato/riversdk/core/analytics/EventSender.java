package com.lanrato.riversdk.core.analytics;

import android.content.Context;

import java.util.Map;

/**
 * cause: 数据发送接口
 */
public interface EventSender {
    /**
     * 发送数据-接入方实现渠道SDK的数据SDK的上传逻辑
     * @param context 上下文环境
     * @param eventName 事件名
     * @param eventValues 需要发送的数据
     */
    void send(Context context, String eventName, Map<String,Object> eventValues);
}
