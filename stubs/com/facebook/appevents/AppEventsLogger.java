package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

/**
 * Stand-in for Facebook App Events: records each event it is given (nothing is sent).
 * A test reads them with getLoggedEvents().
 */
public class AppEventsLogger {

    public static final class LoggedEvent {
        public final String name;
        public final String applicationId;
        public final Double valueToSum;
        public final Bundle parameters;

        LoggedEvent(String name, String applicationId, Double valueToSum, Bundle parameters) {
            this.name = name;
            this.applicationId = applicationId;
            this.valueToSum = valueToSum;
            this.parameters = parameters;
        }

        @Override
        public String toString() {
            return name + " app=" + applicationId + " value=" + valueToSum + " " + parameters;
        }
    }

    /**
     * Events stay in this static list for the life of the process and are never sent or flushed,
     * unlike the SDK, which uploads them to Facebook.
     */
    private static final List<LoggedEvent> EVENTS = Collections.synchronizedList(new ArrayList<LoggedEvent>());

    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(com.facebook.FacebookSdk.getApplicationId());
    }

    public static void activateApp(Context context, String applicationId) {
        EVENTS.add(new LoggedEvent("fb_mobile_activate_app", applicationId, null, new Bundle()));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle params = parameters == null ? new Bundle() : new Bundle(parameters);
        params.putString("fb_currency", currency.getCurrencyCode());
        EVENTS.add(new LoggedEvent("fb_mobile_purchase", applicationId, purchaseAmount.doubleValue(), params));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        EVENTS.add(new LoggedEvent(eventName, applicationId, valueToSum, parameters == null ? new Bundle() : new Bundle(parameters)));
    }

    /** The recorded events, oldest first (live list: a test may clear it). */
    public static List<LoggedEvent> getLoggedEvents() {
        return EVENTS;
    }
}
