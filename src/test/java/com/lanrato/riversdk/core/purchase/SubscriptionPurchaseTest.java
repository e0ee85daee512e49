/*
 * Buys a subscription through sqSDKInAppPurchase directly rather than through the game's pay. The
 * product is added as type "subs" after login, and the Google Play choice is made on the
 * payment-method page. The callback must report code 1 for vip_month. Unlike an in-app item, the
 * delivered subscription stays owned and no token is consumed.
 */
package com.lanrato.riversdk.core.purchase;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.PlayStoreStandIn;
import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.standin.PurchaseEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionPurchaseTest {

    @Test
    public void aPaidSubscriptionIsDeliveredAndStaysOwned() throws Exception {
        GameActivity game = PayHost.startLoggedIn();
        // startLoggedIn resets the store and lists only SKU, so the subscription is added
        // afterwards.
        PlayStoreStandIn.addProduct("subs", "vip_month", "VIP month", 4990000L, "JPY");
        PlayStoreStandIn.payNextPurchase();
        final AtomicReference<Integer> code = new AtomicReference<>();
        final AtomicReference<Map<String, String>> data = new AtomicReference<>();

        RiverSDKApi.getInstance("global").sqSDKInAppPurchase(game, "role-1", "Example Hero", "1", "1",
                "vip_month", "cp-sub-1", "", 2, (c, d) -> {
                    // data is set before code because the wait watches code, so data is already
                    // present when the wait ends.
                    data.set(d);
                    code.set(c);
                });
        // The pay was started through the API, not game.pay, so only the payment-method step of
        // payWithGooglePlay is run.
        PayHost.chooseGooglePlay();

        Await.until("the subscription result", () -> code.get() != null);
        // data is put in the failure message so a failing code shows what the callback returned.
        assertEquals(data.get().toString(), 1, (int) code.get());
        assertEquals("vip_month", data.get().get("productId"));
        assertEquals(1, PurchaseEndpoints.deliveries().size());
        assertEquals("vip_month", PurchaseEndpoints.deliveries().get(0).productId);
        // One owned purchase and zero consumed tokens show the subscription was delivered without
        // being consumed.
        assertEquals(1, PlayStoreStandIn.ownedPurchases().size());
        assertEquals(0, PlayStoreStandIn.consumedTokens().size());
    }
}
