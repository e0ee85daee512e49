package com.lanrato.riversdk.core.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayStoreStandIn;
import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.global.purchase.provider.GlobalPurchaseProvider;
import com.lanrato.standin.PurchaseEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnpaidPurchaseTest {

    /** The store is left unpaid; the pay also asks the server's third-party-payment switch. */
    @Test
    public void anUnpaidPurchaseEndsUnsuccessfulDeliversNothingAndKeepsTheSwitch() throws Exception {
        GameActivity game = PayHost.startLoggedIn();
        // Set before paying so the server's answer during this purchase carries the switch; the
        // last assertion reads it back from the SDK's saved purchase data.
        PurchaseEndpoints.thirdPaymentOpen = true;

        PayHost.payWithGooglePlay(game);

        // Waits, with 30 as the limit passed to ExampleHost.await, for one event whose name starts
        // with "PayListener.". Either a fail or a cancel counts as the unsuccessful end.
        assertTrue(ExampleHost.await(game, "PayListener.", 1, 30));
        String result = game.events("PayListener.").get(0);
        assertTrue(result, result.startsWith("PayListener.onPayFail") || result.startsWith("PayListener.onPayCancel"));
        assertTrue(PurchaseEndpoints.deliveries().isEmpty());
        assertTrue(PlayStoreStandIn.ownedPurchases().isEmpty());
        assertEquals(true, GlobalPurchaseProvider.getPurchaseDao().isThirdPaymentStatus(game));
    }
}
