package com.lanrato.riversdk.core.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayStoreStandIn;
import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.standin.PurchaseEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaidPurchaseTest {

    @Test
    public void aPaidPurchaseIsConsumedDeliveredAndReportedAsSuccess() throws Exception {
        GameActivity game = PayHost.startLoggedIn();
        PlayStoreStandIn.payNextPurchase();

        PayHost.payWithGooglePlay(game);

        // Waits for the first PayListener event, which must be the success line.
        assertTrue(ExampleHost.await(game, "PayListener.", 1, 30));
        assertEquals("PayListener.onPaySuccess: pay success", game.events("PayListener.").get(0));
        List<PurchaseEndpoints.Delivery> deliveries = PurchaseEndpoints.deliveries();
        assertEquals(1, deliveries.size());
        assertEquals(PayHost.SKU, deliveries.get(0).productId);
        // The delivery carries the orderId of the order the server created first, which links the
        // delivery to that order.
        assertEquals(PurchaseEndpoints.orders().get(0).orderId, deliveries.get(0).params.get("orderId"));
        // One consumed token and an empty owned list mean the in-app item was consumed, so it can
        // be bought again.
        assertEquals(1, PlayStoreStandIn.consumedTokens().size());
        assertTrue(PlayStoreStandIn.ownedPurchases().isEmpty());
    }
}
