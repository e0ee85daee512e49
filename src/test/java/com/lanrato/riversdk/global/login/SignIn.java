package com.lanrato.riversdk.global.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.example.ExampleHost;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrato.riversdk.common.utils.ResourceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Test helpers for the login tests: the game's activity, the SDK's init and the sign-in screens. */
final class SignIn {

    /** A game activity that forwards activity results to the SDK, as a game does. */
    public static class Host extends Activity {
        /**
         * Without this forwarding, sign-in results never reach the SDK and its callbacks never
         * fire.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            RiverSDKApi.getInstance("global").onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /** One answer of an SDKCallback. */
    static final class Result implements SDKCallback {
        /**
         * Volatile because the callback may run on a thread other than the one awaiting it.
         */
        volatile Integer code;
        volatile Map<String, String> data;

        @Override
        public void onResult(int code, Map<String, String> data) {
            // Data is written before code: await keys on code, so data is already visible once
            // code is non-null.
            this.data = data;
            this.code = code;
        }

        Result await(String what) {
            Await.until(what, () -> code != null);
            return this;
        }
    }

    /** Whether a screen was started for a result (plain starts, request code -1, are dropped). */
    private static boolean startedForResult(Activity from) {
        // Loops so that several queued plain starts are dropped, while peeking leaves a for-result
        // start queued for the caller.
        while (shadowOf(from).peekNextStartedActivityForResult() != null
                && shadowOf(from).peekNextStartedActivityForResult().requestCode < 0) {
            shadowOf(from).getNextStartedActivityForResult();
        }
        return shadowOf(from).peekNextStartedActivityForResult() != null;
    }

    /** Whether a toast (plain or with a custom view) showed this text. */
    static boolean toastShown(String text) {
        // Toasts with a custom view are searched for the text, and plain toasts fall through to
        // ShadowToast.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null && texts(toast.getView()).contains(text)) {
                return true;
            }
        }
        return ShadowToast.showedToast(text);
    }

    /**
     * Collects the text of every TextView, depth first, which includes buttons and edit fields.
     */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** The view with this resource id name inside the given view. */
    @SuppressWarnings("unchecked")
    static <T extends View> T view(View in, String idName) {
        // The id is looked up by resource name at run time, so callers pass names such as
        // "btn_login".
        return (T) in.findViewById(ResourceUtils.getResourceId(in.getContext(), idName));
    }

    private SignIn() {
    }

    /** Starts the stand-in server and a game activity, and inits the SDK on it. */
    static Host start() {
        ExampleHost.prepare();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Result init = new Result();
        RiverSDKApi.getInstance("global").sqSDKInit(host, init);
        // A failed init fails the test here with its data, instead of leaving a later wait to time
        // out.
        if (init.await("init").code != 1) {
            throw new AssertionError("init failed: " + init.data);
        }
        return host;
    }

    /** Backs out of the screen the activity started for a result, as the back key does. */
    static void backOut(Activity from) {
        Await.until("a screen started for a result", () -> startedForResult(from));
        // The cancel carries no intent, and idling lets the SDK handle it before the caller
        // checks.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the screen the activity started for a result (and any screen that one starts in turn),
     * and hands its result back to the activity. Returns the screen's class name.
     */
    static String relay(Activity from) {
        Await.until("a screen started for a result", () -> startedForResult(from));
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        String screenClass = request.intent.getComponent().getClassName();
        Activity screen;
        try {
            // Robolectric records starts without running them, so the screen is built from the
            // recorded intent.
            screen = (Activity) Robolectric.buildActivity(Class.forName(screenClass).asSubclass(Activity.class), request.intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // Runs the screen's posted work, including any screen it starts in turn.
        shadowOf(Looper.getMainLooper()).idle();
        // Nested screens are relayed first, so their result reaches this screen before it
        // finishes.
        if (startedForResult(screen)) {
            relay(screen);
        }
        // The result code and intent are only final once the screen is finishing.
        Await.until(screenClass + " finishing", screen::isFinishing);
        // Handed back with the request's intent, as a real return to the requester would be.
        shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return screenClass;
    }
}
