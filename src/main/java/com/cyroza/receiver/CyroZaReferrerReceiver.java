/*
 * Handles the install-referrer broadcast. It decodes the referrer and reports it to the statistic
 * manager, storing it in private shared preferences if sending throws. It then forwards the same
 * intent to adjust's ReferrerReceiver through reflection when that class is on the classpath.
 * Other actions are ignored.
 */
package com.cyroza.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welrano.utils.PTDebug;
import com.cyroza.engine.controller.PTController;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class CyroZaReferrerReceiver extends BroadcastReceiver {
    /**
     * Preferences file and key where a referrer is kept when sending it fails.
     */
    public static final String SP_KEY="CyroZaReferrer";
    public static final String REFERRER_KEY="Referrer";
    public static final int REFERRER_SP_MODE= Context.MODE_PRIVATE;
    @Override
    public void onReceive(Context context, Intent intent) {
        PTDebug.log_operation("CyroZaReferrerReceiver","Receive Intent : "+ intent.getAction());
        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            String referrer = intent.getStringExtra("referrer") == null ? "" : intent.getStringExtra("referrer");
            try {
                // A malformed escape throws IllegalArgumentException, and the referrer is then
                // kept exactly as received.
                referrer= URLDecoder.decode(referrer);
            } catch (IllegalArgumentException e) {
                PTDebug.log_warning(e);
            }
            if (context.getApplicationContext() != null) {
                // The application context outlives this broadcast, so it is used for the
                // preferences and the forwarded call.
                context = context.getApplicationContext();
            }
            if (referrer != null&& referrer.length() !=0 ) {
                PTDebug.log_operation("CyroZaReferrerReceiver","Referrer:" + referrer);
            } else {
                PTDebug.log_operation("CyroZaReferrerReceiver","Have No Referrer.");
            }
            try{
                Map<String,String> map =new HashMap<String,String>();
                map.put("referrer", referrer);
                PTController.getInstance().getStatisticManager().sendActionInfo("/install_referrer", map,false);
            } catch (Exception e) {
                PTDebug.log_warning("CyroZaReferrerReceiver", "Send Referrer throw Exceptions.Try save it.");
                PTDebug.log_warning(e);
                SharedPreferences sp = context.getSharedPreferences(SP_KEY,REFERRER_SP_MODE);
                SharedPreferences.Editor e1 = sp.edit();
                e1.putString(REFERRER_KEY, referrer);
                // commit writes synchronously, so the value is on disk before onReceive returns.
                e1.commit();
            }

            try {
                // Tests if the ReferrerReceiver class is present at runtime
                Class<?> ReferrerReceiver = Class.forName("com.adjust.sdk.ReferrerReceiver");
                Object referrerReceiver = ReferrerReceiver.newInstance();
                Method onReceive = ReferrerReceiver.getDeclaredMethod("onReceive", Context.class, Intent.class);
                // Reflection avoids a compile-time dependency. If the class is absent, forName
                // throws and the error is only logged.
                onReceive.invoke(referrerReceiver, context, intent);
            } catch (Exception e) {
                PTDebug.log_warning("Error when calling adjust's ReferrerReceiver");
                PTDebug.log_warning(e);
            }

        }

    }
}
