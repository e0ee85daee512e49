package com.lanrato.riversdk.core.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayStoreStandIn;
import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.core.resupply.manager.ResupplyManager;
import com.lanrato.standin.PurchaseEndpoints;
import com.lanrato.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A delivery that still fails after the resupply dialog's three tries is kept on the device; the
 * next start loads it (OtherInitTask's ResupplyManager.loadPendingPurchases) and, once the role is
 * in the game, offers it and resends it. The SDK starts once per JVM, so the second start is its
 * own start step run again on the same device files.
 */
@RunWith(RobolectricTestRunner.class)
public class ResupplyAtNextStartTest {

    @Test
    public void anUndeliveredPurchaseSavedAtOneStartIsResentAtTheNext() throws Exception {
        GameActivity game = PayHost.startLoggedIn();
        PlayStoreStandIn.payNextPurchase();
        // With the delivery endpoint down, the first send and every retry from the resupply dialog
        // fail.
        PurchaseEndpoints.deliveryDown = true;
        PayHost.payWithGooglePlay(game);
        // Confirming the resupply tips starts the dialog's retries. Cancelling the contact-service
        // dialog then gives up, and the pay ends as a failure.
        PayHost.view(PayHost.dialogSaying("r1_sdk_purchase_resupply_tips"), "tv_confirm").performClick();
        PayHost.view(PayHost.dialogSaying("r1_sdk_contact_service_tips"), "tv_cancel").performClick();
        assertTrue(ExampleHost.await(game, "PayListener.", 1, 30));
        assertTrue(game.events("PayListener.").get(0).startsWith("PayListener.onPayFail"));
        // The count is the purchase's own callback plus the resupply dialog's three tries.
        assertEquals(1 + 3, StandInServer.get().received("/base/google_play/callback").size());
        // The undelivered purchase must stay saved on the device for the next start to find.
        Await.until("the saved delivery", () -> PayHost.savedResupplies().length == 1);

        // next start
        PurchaseEndpoints.deliveryDown = false;
        // This runs only the start step that loads saved purchases. The SDK itself is not started
        // a second time in this JVM.
        ResupplyManager.getInstance().loadPendingPurchases(RuntimeEnvironment.getApplication());
        // A saved purchase is offered only once the role is in the game.
        game.setGameUserInfo();
        PayHost.view(PayHost.dialogSaying("r1_sdk_ingame_resupply_tips"), "tv_confirm").performClick();

        Await.until("the resent delivery", () -> PurchaseEndpoints.deliveries().size() == 1);
        assertEquals(PayHost.SKU, PurchaseEndpoints.deliveries().get(0).productId);
        // The saved copy is removed only after the resend succeeds.
        Await.until("the saved delivery removed", () -> PayHost.savedResupplies().length == 0);
    }
}
