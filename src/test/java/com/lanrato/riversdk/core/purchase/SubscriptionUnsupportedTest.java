package com.lanrato.riversdk.core.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayStoreStandIn;
import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.standin.PurchaseEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionUnsupportedTest {

    @Test
    public void aSubscriptionIsRefusedBeforeAnOrderWhenTheStoreHasNoSubscriptions() throws Exception {
        GameActivity game = PayHost.startLoggedIn();
        PlayStoreStandIn.addProduct("subs", "vip_month", "VIP month", 4990000L, "JPY");
        // Set before the purchase starts, so the store already reports no subscription support
        // when the SDK asks during the flow.
        PlayStoreStandIn.setSubscriptionsSupported(false);
        // The callback writes the code and Await.until polls it, so an AtomicReference keeps the
        // written value visible to the polling test.
        final AtomicReference<Integer> code = new AtomicReference<>();

        RiverSDKApi.getInstance("global").sqSDKInAppPurchase(game, "role-1", "Example Hero", "1", "1",
                "vip_month", "cp-sub-1", "", 2, (c, d) -> code.set(c));
        PayHost.chooseGooglePlay();

        Await.until("the subscription result", () -> code.get() != null);
        assertEquals(10012, (int) code.get());
        assertTrue(PurchaseEndpoints.orders().isEmpty());
    }
}
