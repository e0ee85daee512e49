/*
 * Queries store details through sqSDKRequestGoogleSkuDetail for the listed SKU and for one that is
 * not listed. query turns the callback into a code-and-data pair. The listed SKU answers code 1
 * with JSON details that carry its price and currency; the unlisted one answers code 0 with a msg
 * entry.
 */
package com.lanrato.riversdk.core.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.core.RiverSDKApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SkuDetailQueryTest {

    @Test
    public void aSkuQueryAnswersTheStoreDetailsAndFailsForAnUnlistedSku() throws Exception {
        GameActivity game = PayHost.startLoggedIn();

        Map.Entry<Integer, Map<String, String>> listed = query(game, PayHost.SKU);
        assertEquals(1, (int) listed.getKey());
        // The answer maps each SKU to its details as JSON text.
        JSONObject details = new JSONObject(listed.getValue().get(PayHost.SKU));
        // 990000 and JPY are the values startLoggedIn registered for SKU; substring checks do not
        // depend on the JSON field names.
        assertTrue(details.toString(), details.toString().contains("990000"));
        assertTrue(details.toString(), details.toString().contains("JPY"));

        Map.Entry<Integer, Map<String, String>> unlisted = query(game, "no-such-sku");
        assertEquals(0, (int) unlisted.getKey());
        assertTrue(unlisted.getValue().containsKey("msg"));
    }

    private static Map.Entry<Integer, Map<String, String>> query(GameActivity game, String sku) {
        // AtomicReference carries the callback's answer to the polling wait, whichever thread the
        // callback runs on.
        final AtomicReference<Map.Entry<Integer, Map<String, String>>> answer = new AtomicReference<>();
        RiverSDKApi.getInstance("global").sqSDKRequestGoogleSkuDetail(game, Collections.singletonList(sku),
                (code, data) -> answer.set(new java.util.AbstractMap.SimpleEntry<>(code, data)));
        Await.until("the sku detail answer", () -> answer.get() != null);
        return answer.get();
    }
}
