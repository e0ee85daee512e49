package com.lanrato.riversdk.core.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.android.billingclient.api.PlayStoreStandIn;
import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.standin.PurchaseEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A paid purchase whose delivery fails on the network: the resupply dialog resends it. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryResupplyTest {

    @Test
    public void aFailedDeliveryIsSavedAndResentFromTheResupplyDialog() throws Exception {
        GameActivity game = PayHost.startLoggedIn();
        PlayStoreStandIn.payNextPurchase();
        PurchaseEndpoints.deliveryDown = true;

        PayHost.payWithGooglePlay(game);
        Dialog dialog = PayHost.dialogSaying("r1_sdk_purchase_resupply_tips");

        // consumed before the delivery (the chain's order), not delivered, kept on the device
        assertEquals(1, PlayStoreStandIn.consumedTokens().size());
        assertTrue(PurchaseEndpoints.deliveries().isEmpty());
        ExampleHost.pause(1);
        assertEquals(1, PayHost.savedResupplies().length);
        assertTrue(game.events("PayListener.").isEmpty());

        // the dialog can't be cancelled: back leaves it open and tells the game nothing
        dialog.onBackPressed();
        ExampleHost.pause(1);
        assertTrue(dialog.isShowing());
        assertTrue(game.events("PayListener.").isEmpty());

        PurchaseEndpoints.deliveryDown = false;
        PayHost.view(dialog, "tv_confirm").performClick();

        assertTrue(ExampleHost.await(game, "PayListener.", 1, 30));
        assertEquals("PayListener.onPaySuccess: pay success", game.events("PayListener.").get(0));
        assertEquals(1, PurchaseEndpoints.deliveries().size());
        assertEquals(PayHost.SKU, PurchaseEndpoints.deliveries().get(0).productId);
        assertEquals(0, PayHost.savedResupplies().length);
    }
}
