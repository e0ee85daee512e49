/*
 * Sets an AppsFlyer dev key and an install referrer, then registers the ad channel callback with a
 * null activity before the game starts. It waits for the callback and checks that there is a
 * single entry. Each callback is flattened into "code af_status media_source campaign
 * is_first_launch", so the whole list compares as one string.
 */
package com.lanrato.riversdk.core.ad;

import static org.junit.Assert.assertEquals;

import com.appsflyer.AppsFlyerLib;
import com.cyroza.PlayingGame;
import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.config.SDKConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A game that sets the ad channel callback before the SDK starts learns, on the first launch of
 * a non-organic install, where the install came from.
 */
@RunWith(RobolectricTestRunner.class)
public class AdChannelDataCallbackTest {

    @Test
    public void nonOrganicFirstLaunchHandsTheConversionDataToTheGame() throws Exception {
        SDKConfig.APPFLYER_KEY = "af-dev-key";
        // The utm_source and utm_campaign values in this referrer come back as media_source and
        // campaign in the expected result.
        AppsFlyerLib.setInstallReferrer("utm_source=spring_ads&utm_campaign=launch");
        final List<String> results = new ArrayList<>();
        RiverSDKApi.getInstance("global").sqSDKSetAdChannelDataCallback(null, new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> data) {
                results.add(code + " " + data.get("af_status") + " " + data.get("media_source")
                        + " " + data.get("campaign") + " " + data.get("is_first_launch"));
            }
        });

        PlayingGame.start(false);

        Await.until("ad channel data", () -> !results.isEmpty());
        // The list's toString wraps the one entry in brackets; a second callback would add a
        // comma-separated entry and break the match.
        assertEquals("[1 Non-organic spring_ads launch true]", results.toString());
    }
}
