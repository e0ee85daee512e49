package com.lanrato.riversdk.core.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;

import com.android.billingclient.api.PlayStoreStandIn;
import com.lanrato.example.ExampleHost;
import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.global.purchase.impl.PurchaseManager;
import com.lanrato.riversdk.global.purchase.provider.GlobalPurchaseProvider;
import com.lanrato.standin.PurchaseEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The pre-registration reward, asked for when a role enters (sqSDKReportServerCode). The example
 * game configures no pre-registration product (gp_pre_register_product_id is empty), so the game
 * here is one whose resources name "pre_reward".
 */
@RunWith(RobolectricTestRunner.class)
public class PreRegisterRewardTest {

    /**
     * Only the text of one string id is replaced; every other lookup goes to a Resources object
     * built on the same assets, display metrics and configuration.
     */
    public static class PreRegisteredGame extends Activity {
        private Resources resources;

        @Override
        public Resources getResources() {
            // Built on first use and cached, so every later call returns the same Resources
            // object.
            if (resources == null) {
                final Resources base = super.getResources();
                final int id = base.getIdentifier("gp_pre_register_product_id", "string", getPackageName());
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public CharSequence getText(int resId) {
                        // Lookups that go through getText for the pre-registration id get
                        // "pre_reward"; any other id gets the base answer.
                        return resId == id ? "pre_reward" : super.getText(resId);
                    }
                };
            }
            return resources;
        }
    }

    @Test
    public void theOwnedRewardIsConsumedDeliveredAsARewardAndGrantedOnce() throws Exception {
        PayHost.startLoggedIn();
        Activity game = Robolectric.buildActivity(PreRegisteredGame.class).setup().get();
        PlayStoreStandIn.grantPurchase(game.getPackageName(), "pre_reward");

        PurchaseManager.grantPreRegisterReward(game, "1", "role-1", "Example Hero");

        Await.until("the reward delivery", () -> PurchaseEndpoints.deliveries().size() == 1);
        assertEquals("pre_reward", PurchaseEndpoints.deliveries().get(0).productId);
        // isReward "1" is what sets this delivery apart from a paid one.
        assertEquals("1", PurchaseEndpoints.deliveries().get(0).params.get("isReward"));
        // An empty owned list shows the reward purchase was consumed before or alongside its
        // delivery.
        assertTrue(PlayStoreStandIn.ownedPurchases().isEmpty());
        Await.until("the reward flag", () -> GlobalPurchaseProvider.getPurchaseDao().isPreRegisterRewardGot(game));

        // The same product is granted again. The delivery count stays at 1 and the purchase stays
        // owned, so with the flag set the second call neither delivers nor consumes.
        PlayStoreStandIn.grantPurchase(game.getPackageName(), "pre_reward");
        PurchaseManager.grantPreRegisterReward(game, "1", "role-1", "Example Hero");
        ExampleHost.pause(2);
        assertEquals(1, PurchaseEndpoints.deliveries().size());
        assertEquals(1, PlayStoreStandIn.ownedPurchases().size());
    }
}
