/*
 * Drives one GameActivity through its whole lifecycle with a Robolectric ActivityController. A
 * dynamic proxy registered through PluginWrapper.setActivityCallback records the name of each
 * IActivityCallback method that the platform calls. The test checks the calls in three phases,
 * clearing the list between them. First come the calls replayed once init succeeds, then each call
 * forwarded by a running game, then the release on destroy, after which the user and IAP plug-in
 * id lists are empty and push is refused.
 */
package com.peltetra.framework.controller.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.peltetra.framework.IActivityCallback;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The host's lifecycle through RSDKPlatform to the plug-ins' activity callbacks (one flow: the
 * start deferred until init, the calls of a running game, then onDestory releasing the plug-ins).
 */
@RunWith(RobolectricTestRunner.class)
public class RSDKPlatformLifecycleTest {

    @Test
    public void lifecycleReachesThePluginsAndOnDestoryReleasesThem() throws Exception {
        ExampleHost.prepare();
        List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        // registered the way a plug-in registers its callback
        PluginWrapper.setActivityCallback((IActivityCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IActivityCallback.class}, (proxy, method, args) -> {
                    // Only IActivityCallback methods are recorded and all of them return null;
                    // Object's own methods (equals, hashCode, toString) run on the test instance,
                    // so the proxy still answers them.
                    if (method.getDeclaringClass() == IActivityCallback.class) {
                        calls.add(method.getName());
                    }
                    return method.getDeclaringClass() == Object.class ? method.invoke(this, args) : null;
                }));
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        // Init finishes asynchronously, so the recorded calls are checked only after onInitSuccess
        // has been reported.
        assertTrue(ExampleHost.await(game, "InitListener.onInitSuccess", 1, 30));
        // onStart and onResume came before init finished: replayed (onStart as onRestart) once it did
        assertEquals(Arrays.asList("onRestart", "onResume"), calls);

        calls.clear();
        // After init, restart forwards onRestart and then onStart too, unlike the replay above,
        // which gave onRestart alone.
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent("test"));
        controller.windowFocusChanged(true);
        // Called on the platform directly rather than through the controller; the arguments are
        // arbitrary, because only the forwarded method's name is checked.
        RSDKPlatform.getInstance().onActivityResult(7, 0, null);
        RSDKPlatform.getInstance().onRequestPermissionsResult(8, new String[0], new int[0]);
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onWindowFocusChanged", "onActivityResult", "onRequestPermissionsResult"), calls);

        calls.clear();
        controller.pause().stop().destroy();
        ExampleHost.pause(1);
        // contains rather than equals: this phase requires only that onDestroy arrived, not the
        // exact list of calls.
        assertTrue(calls.contains("onDestroy"));
        assertTrue(RSDKUser.getInstance().getPluginId().isEmpty());
        assertTrue(RSDKIAP.getInstance().getPluginId().isEmpty());
        // init is over: a guarded call is refused again
        game.startPush();
        assertEquals(Collections.singletonList("PushListener.onPushInitFail: please call init first!"),
                game.events("PushListener."));
    }
}
