package com.peltetra.framework;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The framework config (res/raw/rsdk_config.json) as the plug-ins and RSDKPlatform read it. */
@RunWith(RobolectricTestRunner.class)
public class WrapperTest {

    @Test
    public void pluginsAndUrlsComeFromTheConfigAndTheServerHost() {
        Wrapper.init(RuntimeEnvironment.getApplication());
        assertEquals(6, Wrapper.getPlugins().length());
        assertEquals("700002", PluginWrapper.getSuportPluginId("IAPOnlineSq37gamesJpMwjh"));
        assertEquals("Cyroza", PluginWrapper.getSuportPluginname("AnalyticsCyroza"));
        assertEquals("", PluginWrapper.getSuportPluginId("NoSuchPlugin"));
        // relative URLs in the config are resolved against RiverSDK.ServerHost
        assertEquals("http://127.0.0.1:38617/framework/order", Wrapper.getSDKParm_r_order_url("Sq37gamesJpMwjh"));
        assertEquals("http://127.0.0.1:38617/framework/token", Wrapper.getSDKParm_r_token_url("Sq37gamesJpMwjh"));
        assertEquals("", Wrapper.getSDKParm_r_order_url("Other"));
        assertEquals("10001", Wrapper.getChannelParm_r_sub_app_id("x"));
        assertEquals("JPY", Wrapper.getDeveloperInfo().get("currency"));
    }
}
