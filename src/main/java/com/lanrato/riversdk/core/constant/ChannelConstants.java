package com.lanrato.riversdk.core.constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道常量
 */
public class ChannelConstants {

    /**
     * 使用 SDK 自有支付页的发行渠道 (RiverSDK.PublishPlatform 的值)
     */
    public static final List<String> CHANNEL_LIST = new ArrayList<>();
}
