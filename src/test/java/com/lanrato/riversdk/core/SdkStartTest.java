/*
 * Starts the RiverSDK "global" instance on a bare Robolectric activity and checks two results. One
 * is the init callback's code and key map; the other is that the language setter changes what
 * ResourceUtils returns for one string key. The init test starts StandInServer first and waits
 * with Await, because the callback arrives later.
 */
package com.lanrato.riversdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void initAnswersCodeOneWithTheGameAndChannelKeys() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandInServer.start(activity);
        AtomicReference<Integer> code = new AtomicReference<>();
        AtomicReference<Map<String, String>> data = new AtomicReference<>();

        // The callback stores the map before the code, and the wait below watches only the code,
        // so once the code is set the map is already there.
        RiverSDKApi.getInstance("global").sqSDKInit(activity, (resultCode, result) -> {
            data.set(result);
            code.set(resultCode);
        });

        Await.until("the init callback", () -> code.get() != null);
        assertEquals(1, (int) code.get());
        Map<String, String> result = data.get();
        assertEquals(activity.getPackageName(), result.get("packageName"));
        assertEquals("global", result.get("ptCode"));
        assertEquals("1", result.get("pid"));
        assertEquals("1", result.get("channelId"));
        assertNotNull(result.get("gid"));
        assertNotNull(result.get("device"));
    }

    @Test
    public void setLocalLanguageSwitchesTheLanguageOfTheSdkStrings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RiverSDKApi api = RiverSDKApi.getInstance("global");

        // Language 8 is checked against Japanese text and language 2 against English for the same
        // key, so the second call must replace the first.
        api.sqSDKSetLocalLanguage(activity, 8);
        assertEquals("リクエストがタイムアウトしました。しばらくしてから再度お試しください。",
                ResourceUtils.getString(activity.getApplicationContext(), "r1_sdk_request_timeout"));

        api.sqSDKSetLocalLanguage(activity, 2);
        assertEquals("Request timed out, please try again later.",
                ResourceUtils.getString(activity.getApplicationContext(), "r1_sdk_request_timeout"));
    }
}
