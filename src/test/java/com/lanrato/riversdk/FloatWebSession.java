package com.lanrato.riversdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.global.floatview.view.GlobalFloatView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The float and web tests' start: the example game initialised, logged in and its role reported. */
public final class FloatWebSession {

    private FloatWebSession() {
    }

    /** Starts the example game; logs in and reports the role when asked. */
    public static ActivityController<GameActivity> start(boolean loginAndRole) throws Exception {
        ExampleHost.prepare();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        // Login is tried only after init has succeeded.
        assertTrue("init", ExampleHost.await(game, "InitListener.onInitSuccess", 1, 30));
        if (loginAndRole) {
            ExampleHost.pause(2);
            game.login("float-web");
            assertTrue("login", ExampleHost.await(game, "LoginListener.onLoginSuccess", 1, 30));
            // Reports the role only after login has succeeded.
            game.setGameUserInfo();
        }
        return controller;
    }

    /** The float icon in the app's window manager, or null. */
    public static GlobalFloatView floatView() {
        // "window" is the value of Context.WINDOW_SERVICE.
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService("window");
        // The shadow records the views added to this window manager.
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        // Returns the first float view found.
        for (View view : shadow.getViews()) {
            if (view instanceof GlobalFloatView) {
                return (GlobalFloatView) view;
            }
        }
        return null;
    }

    /** Opens the user center (account page) from the game; returns its page. */
    public static WebViewActivity userCenter(Activity game) {
        // The callbacks do nothing. The page is found through the activity it starts.
        RiverSDKApi.getInstance("global").sqSDKPresentUserCenterView(game, new ShowViewCallback() {
            @Override
            public void onViewShow() {
            }

            @Override
            public void onViewDismiss() {
            }
        });
        return next(game, WebViewActivity.class).get();
    }

    /** Builds the activity the given one started last (Robolectric doesn't start it by itself). */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        // This consumes the intent, so each call needs its own started activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + cls.getSimpleName() + " started",
                intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName()));
        // Built from the started intent, so the page sees its extras.
        return Robolectric.buildActivity(cls, intent).setup();
    }
}
