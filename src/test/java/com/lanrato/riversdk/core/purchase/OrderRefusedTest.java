package com.lanrato.riversdk.core.purchase;

import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayStoreStandIn;
import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.standin.PurchaseEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server refuses the order (its secret key differs from the game's): the store is never asked. */
@RunWith(RobolectricTestRunner.class)
public class OrderRefusedTest {

    @Test
    public void noStorePurchaseStartsWithoutAnOrder() throws Exception {
        GameActivity game = PayHost.startLoggedIn();
        // The key changes only after startLoggedIn, so init and login still succeed.
        PurchaseEndpoints.secretKey = "another-secret";
        // The store is primed to pay, so its empty owned list shows the store purchase never began
        // rather than that it failed.
        PlayStoreStandIn.payNextPurchase();

        PayHost.payWithGooglePlay(game);

        assertTrue(ExampleHost.await(game, "PayListener.", 1, 30));
        assertTrue(game.events("PayListener.").get(0).startsWith("PayListener.onPayFail"));
        assertTrue(PurchaseEndpoints.orders().isEmpty());
        assertTrue(PlayStoreStandIn.ownedPurchases().isEmpty());
        assertTrue(PurchaseEndpoints.deliveries().isEmpty());
    }
}
