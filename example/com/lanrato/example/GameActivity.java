/*
 * Starts the RSDKPlatform singleton in onCreate with three keys, each taken from the launching
 * Intent when present or from a built-in default. Each later lifecycle, result, permission and
 * focus callback is forwarded to the platform after the matching super call. The public job
 * methods call the platform, each passing one of this activity's own listener objects where the
 * call takes one, so results arrive later through callbacks instead of return values. Every
 * callback, and ids(), goes through record, which appends "Listener.method: value" to the
 * synchronized events list and prints it. A caller can then poll events(prefix) for a copy of the
 * matching lines.
 */
package com.lanrato.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peltetra.framework.controller.BindAccountListener;
import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.PushListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The host's part: a game Activity that initialises the SDK with its keys, forwards its lifecycle
 * and calls the game-facing jobs. Every listener call is printed and kept in {@link #events} as
 * "Listener.method: argument", so a test can read what each listener received.
 */
public class GameActivity extends Activity {
    public static final String EXTRA_APP_KEY = "appKey";
    public static final String EXTRA_APP_SECRET = "appSecret";
    public static final String EXTRA_PRIVATE_KEY = "privateKey";
    public static final String APP_KEY = "example-app-key";
    public static final String APP_SECRET = "example-app-secret";
    public static final String PRIVATE_KEY = "example-private-key";

    /**
     * Listener callbacks may add to this list from whatever thread the platform uses, so any
     * iteration must hold the list's own lock, as events(prefix) does. A plain ArrayList iterated
     * during an add could throw ConcurrentModificationException.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Set on login success and cleared on account switch; volatile, so a read on another thread
     * sees the latest assignment.
     */
    public volatile UserInfo user;

    /**
     * Receives the outcome of the init call made in onCreate; either outcome is recorded under the
     * "InitListener." prefix, so a waiter can count it.
     */
    private final InitListener initListener = new InitListener() {
        @Override
        public void onInitSuccess(String msg) {
            record("InitListener.onInitSuccess", msg);
        }

        @Override
        public void onInitFail(String msg) {
            record("InitListener.onInitFail", msg);
        }
    };

    private final LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            // Assigned before the event is recorded, so a reader that sees the success line in the
            // synchronized list also sees this user.
            user = userInfo;
            // String.valueOf turns a null UserInfo into "null" instead of throwing.
            record("LoginListener.onLoginSuccess", String.valueOf(userInfo));
        }

        @Override
        public void onLoginFail(String msg) {
            record("LoginListener.onLoginFail", msg);
        }

        @Override
        public void onLoginCancel(String msg) {
            record("LoginListener.onLoginCancel", msg);
        }

        @Override
        public void onAccountSwitchSuccess(String msg) {
            // The previous account's info no longer applies, so user stays null until a later
            // onLoginSuccess.
            user = null;
            record("LoginListener.onAccountSwitchSuccess", msg);
        }

        @Override
        public void onAccountSwitchFail(String msg) {
            record("LoginListener.onAccountSwitchFail", msg);
        }

        @Override
        public void onAntiAddictionQueryNoAdult(String msg) {
            record("LoginListener.onAntiAddictionQueryNoAdult", msg);
        }

        @Override
        public void onAntiAddictionQueryAdult(String msg) {
            record("LoginListener.onAntiAddictionQueryAdult", msg);
        }

        @Override
        public void onAntiAddictionQueryNoCertification(String msg) {
            record("LoginListener.onAntiAddictionQueryNoCertification", msg);
        }

        @Override
        public void onCustomFunctionCallbak(String code, String msg) {
            // Code and message are joined by one space; for example, code "7" with message "ok"
            // records "LoginListener.onCustomFunctionCallbak: 7 ok".
            record("LoginListener.onCustomFunctionCallbak", code + " " + msg);
        }
    };

    private final BindAccountListener bindListener = new BindAccountListener() {
        @Override
        public void onBindSuccess(String msg) {
            record("BindAccountListener.onBindSuccess", msg);
        }

        @Override
        public void onBindFail(String msg) {
            record("BindAccountListener.onBindFail", msg);
        }

        @Override
        public void onBindcancel() {
            // This callback has no argument, so an empty value is recorded and the line ends in ":
            // ".
            record("BindAccountListener.onBindcancel", "");
        }
    };

    private final ExitListener exitListener = new ExitListener() {
        @Override
        public void onSdkExit() {
            record("ExitListener.onSdkExit", "");
        }

        @Override
        public void onGameExit() {
            record("ExitListener.onGameExit", "");
        }
    };

    private final PayListener payListener = new PayListener() {
        @Override
        public void onPaySuccess(String msg) {
            record("PayListener.onPaySuccess", msg);
        }

        @Override
        public void onPayCancel(String msg) {
            record("PayListener.onPayCancel", msg);
        }

        @Override
        public void onPayFail(String msg) {
            record("PayListener.onPayFail", msg);
        }
    };

    private final PushListener pushListener = new PushListener() {
        @Override
        public void onPushInitSuccess(String msg) {
            record("PushListener.onPushInitSuccess", msg);
        }

        @Override
        public void onPushInitFail(String msg) {
            record("PushListener.onPushInitFail", msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The init outcome comes back through initListener, not as a return value, so work that
        // needs init must wait for the "InitListener." event.
        RSDKPlatform.getInstance().init(this,
                extra(intent, EXTRA_APP_KEY, APP_KEY),
                extra(intent, EXTRA_APP_SECRET, APP_SECRET),
                extra(intent, EXTRA_PRIVATE_KEY, PRIVATE_KEY),
                initListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        RSDKPlatform.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        RSDKPlatform.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RSDKPlatform.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        RSDKPlatform.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        RSDKPlatform.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarded after super, like every other lifecycle hook; the platform's method is named
        // onDestory.
        RSDKPlatform.getInstance().onDestory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RSDKPlatform.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RSDKPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RSDKPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RSDKPlatform.getInstance().onWindowFocusChanged(hasFocus);
    }

    // ---- the game-facing jobs a game calls ----

    public void login(String customData) {
        // customData is passed through unchanged; success, failure or cancel arrives later on
        // loginListener.
        RSDKPlatform.getInstance().login(customData, loginListener);
    }

    public void accountSwitch() {
        RSDKPlatform.getInstance().accountSwitch();
    }

    public void bindAccount() {
        RSDKPlatform.getInstance().bindAccount(bindListener);
    }

    public void exitGame() {
        // The outcome is recorded as ExitListener.onSdkExit or ExitListener.onGameExit.
        RSDKPlatform.getInstance().exit(exitListener);
    }

    /** The role the example plays: "role-1" in zone "1". */
    public void setGameUserInfo() {
        // Reports a fixed role that pay() also uses: id "role-1", name "Example Hero", zone "1",
        // level 1.
        GameUserInfo info = new GameUserInfo();
        info.setGameUserId("role-1");
        info.setGameUserName("Example Hero");
        info.setZoneID("1");
        info.setZoneName("Zone 1");
        info.setEventType("1");
        info.setLevel(1);
        // Creation time is whole seconds: integer division truncates, so 12345678 ms becomes
        // "12345".
        info.setCreateTime(String.valueOf(System.currentTimeMillis() / 1000));
        RSDKPlatform.getInstance().setGameUserInfo(info);
    }

    public void pay(String productId, String price) {
        // Role fields match setGameUserInfo, so the order refers to the same role that was
        // reported. The price string is passed as given, and the count is always "1".
        ProductInfo product = new ProductInfo();
        product.setProductId(productId);
        product.setProductName("Gems " + productId);
        product.setProductPrice(price);
        product.setProductCount("1");
        product.setRoleId("role-1");
        product.setRoleName("Example Hero");
        product.setRoleLevel("1");
        product.setServerId("1");
        product.setCoinNum("100");
        product.setProductType("gold");
        RSDKPlatform.getInstance().pay(product, payListener);
    }

    public void showToolBar() {
        RSDKPlatform.getInstance().showToolBar(1);
    }

    public void hideToolBar() {
        RSDKPlatform.getInstance().hideToolBar();
    }

    public void startPush() {
        RSDKPlatform.getInstance().startPush(pushListener);
    }

    /** currency, channel app id, sub app id, only user plug-in id (printed and kept as events too). */
    public String[] ids() {
        // The fixed order of this array (currency, channel app id, sub app id, user plug-in id) is
        // what the indexes in the record line below rely on.
        String[] ids = {RSDKPlatform.getInstance().getCurrencyInfo(this), RSDKPlatform.getInstance().getChannelAppId(),
                RSDKPlatform.getInstance().getSubAppId(), RSDKPlatform.getInstance().getOnlyUserPluginId()};
        // Recorded under the prefix "ids", not a listener name, so events("ids") finds it. A null
        // value prints as "null" through string concatenation.
        record("ids", "currency=" + ids[0] + " channelAppId=" + ids[1] + " subAppId=" + ids[2] + " userPluginId=" + ids[3]);
        return ids;
    }

    /** The listener calls whose name starts with the prefix, oldest first. */
    public List<String> events(String prefix) {
        // Builds a new list while holding the events lock, so the caller can read it freely while
        // callbacks keep adding. No match gives an empty list, and the prefix "" matches every
        // line.
        List<String> found = new ArrayList<String>();
        synchronized (events) {
            for (String event : events) {
                if (event.startsWith(prefix)) {
                    found.add(event);
                }
            }
        }
        return found;
    }

    private void record(String listener, String value) {
        // The ": " separator is what lets a prefix such as "LoginListener.onLoginSuccess" select
        // one method's calls.
        String line = listener + ": " + value;
        events.add(line);
        System.out.println("[example] " + line);
    }

    private static String extra(Intent intent, String name, String fallback) {
        // A null Intent or a missing extra gives the fallback. A present extra that is not a
        // String comes back from getStringExtra as null, not as the fallback.
        return intent != null && intent.hasExtra(name) ? intent.getStringExtra(name) : fallback;
    }
}
