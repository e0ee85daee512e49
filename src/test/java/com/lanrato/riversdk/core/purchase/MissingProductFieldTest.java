/*
 * Checks that the example game's pay refuses an empty product id, and a price that does not parse
 * as a number, with a toast alone. Neither refusal may create a framework or purchase order, start
 * an activity or send a PayListener event.
 */
package com.lanrato.riversdk.core.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.standin.FrameworkEndpoints;
import com.lanrato.standin.PurchaseEndpoints;
import com.lanrato.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MissingProductFieldTest {

    @Test
    public void aPayWithoutProductIdOrWithAPriceThatIsNoNumberIsRefusedOnScreenBeforeAnyOrder() throws Exception {
        GameActivity game = PayHost.startLoggedIn();
        // A valid price with an empty product id isolates the product-id check.
        game.pay("", "0.99");
        // The pause lets the pay handling show its toast before the latest toast is read.
        ExampleHost.pause(3);
        assertEquals("pay failed: productId must not be null or empty", ShadowToast.getTextOfLatestToast());
        // The pay plug-in reads the price as a number.
        game.pay(PayHost.SKU, "0,99");
        ExampleHost.pause(3);
        assertEquals("pay failed: productPrice must be a number", ShadowToast.getTextOfLatestToast());

        // Each place where an order could be recorded is checked empty, and the null started
        // activity shows no payment page was opened.
        assertTrue(FrameworkEndpoints.ORDERS.isEmpty());
        assertTrue(StandInServer.get().received("/framework/order").isEmpty());
        assertTrue(PurchaseEndpoints.orders().isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // RSDKPlatform.pay only shows the refusal: the listener hears nothing.
        assertTrue(game.events("PayListener.").isEmpty());
    }
}
