/*
 * Maps channel keys to fully qualified class names and instantiates the matching classes by
 * reflection. Two tables are kept, one for each channel's API class and one for its application
 * initializer class, and a static block fills both before any lookup can run. Callers pass the
 * same channel key to either getter: for example "kr37" yields a
 * com.lanrato.riversdk.kr37.KoreaSDKApi instance from getSdkApi and a KoreaSDKApplication instance
 * from getSdkApplication.
 */
package com.lanrato.riversdk.core.registry;

import com.lanrato.riversdk.common.utils.ReflectUtil;
import com.lanrato.riversdk.core.base.BaseSdkApi;
import com.lanrato.riversdk.core.base.SdkBaseInitializer;
import com.lanrato.riversdk.core.model.DataBundle;

/**
 * 主要用来添加各个渠道接口的实现类
 */
public class SdkClassRegistry {

    /**
     * Keys are channel names and values are class names; both tables are filled with the same
     * eight keys, so a channel registered in one is also found in the other.
     */
    private static final DataBundle apiClasses = new DataBundle();
    private static final DataBundle applicationClasses = new DataBundle();

    static {
        registerApiClasses();
        registerApplicationClasses();
    }

    private static void registerApiClasses(){
        apiClasses.putStringData("gm99", "com.lanrato.riversdk.gm99.GM99SDKApi");
        apiClasses.putStringData("jp37", "com.lanrato.riversdk.jp37.JPSDKApi");
        apiClasses.putStringData("ujoy", "com.lanrato.riversdk.ujoy.UjoySDKApi");
        apiClasses.putStringData("gmthai", "com.lanrato.riversdk.gmthai.GMThaiSDKApi");
        apiClasses.putStringData("vgm", "com.lanrato.riversdk.vgm.VGMSDKApi");
        apiClasses.putStringData("37games", "com.lanrato.riversdk.games37.Games37SDKApi");
        apiClasses.putStringData("kr37", "com.lanrato.riversdk.kr37.KoreaSDKApi");
        apiClasses.putStringData("global", "com.lanrato.riversdk.global.GlobalSDKApi");
    }

    private static void registerApplicationClasses(){
        applicationClasses.putStringData("gm99", "com.lanrato.riversdk.gm99.GM99Application");
        applicationClasses.putStringData("jp37", "com.lanrato.riversdk.jp37.JPApplication");
        applicationClasses.putStringData("ujoy", "com.lanrato.riversdk.ujoy.UjoyApplication");
        applicationClasses.putStringData("gmthai", "com.lanrato.riversdk.gmthai.GMThaiSDKApplication");
        applicationClasses.putStringData("vgm", "com.lanrato.riversdk.vgm.VGMApplication");
        applicationClasses.putStringData("37games", "com.lanrato.riversdk.games37.Games37Application");
        applicationClasses.putStringData("kr37", "com.lanrato.riversdk.kr37.KoreaSDKApplication");
        applicationClasses.putStringData("global", "com.lanrato.riversdk.global.GlobalSDKApplication");
    }

    /**
     * Looks up the class name for the channel, creates it through ReflectUtil and fails fast with
     * a RuntimeException naming the class and channel when no object comes back; the cast throws
     * ClassCastException if the created object isn't a BaseSdkApi.
     */
    public static BaseSdkApi getSdkApi(String channel){
        String clsName = apiClasses.getStringData(channel);
        Object object = ReflectUtil.createInstance(clsName);
        if(object == null){
            throw new RuntimeException(clsName + " RiverSDK:Create " + channel + " RiverSDKBaseApi Object Failed");
        }

        return (BaseSdkApi) object;
    }

    /**
     * Same lookup and failure handling as getSdkApi, but against the application table and cast to
     * SdkBaseInitializer.
     */
    public static SdkBaseInitializer getSdkApplication(String channel){
        String clsName = applicationClasses.getStringData(channel);
        Object object = ReflectUtil.createInstance(clsName);
        if(object == null){
            throw new RuntimeException(clsName + " RiverSDK:Create " + channel + " Application Object Failed");
        }

        return (SdkBaseInitializer) object;
    }
}
