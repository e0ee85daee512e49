package com.lanrato.riversdk.core.purchase;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanrato.example.ExampleHost;
import com.lanrato.example.GameActivity;
import com.lanrato.standin.FrameworkEndpoints;
import com.lanrato.standin.PurchaseEndpoints;
import com.lanrato.standin.StandInServer;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.ProductInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MissingProductFieldTest {

    @Test
    public void aPayWithoutRoleNameOrWithAPriceOrCountThatIsNoNumberIsRefusedBeforeAnyOrder() throws Exception {
        GameActivity game = PayHost.startLoggedIn();
        final List<String> results = new ArrayList<>();
        ProductInfo product = new ProductInfo();
        product.setProductId(PayHost.SKU);
        product.setProductName("60 gems");
        product.setProductPrice("0.99");
        product.setProductCount("1");
        product.setRoleId("role-1");
        product.setServerId("1");

        PayListener listener = new PayListener() {
            public void onPaySuccess(String msg) { results.add("success"); }
            public void onPayFail(String msg) { results.add("fail"); }
            public void onPayCancel(String msg) { results.add("cancel"); }
        };
        RSDKPlatform.getInstance().pay(product, listener);
        ExampleHost.pause(3);

        // The pay plug-in reads the price and the count as numbers.
        product.setRoleName("Hero");
        product.setProductPrice("0,99");
        RSDKPlatform.getInstance().pay(product, listener);
        ExampleHost.pause(3);
        product.setProductPrice("0.99");
        product.setProductCount("1.5");
        RSDKPlatform.getInstance().pay(product, listener);
        ExampleHost.pause(3);

        assertTrue(FrameworkEndpoints.ORDERS.isEmpty());
        assertTrue(StandInServer.get().received("/framework/order").isEmpty());
        assertTrue(PurchaseEndpoints.orders().isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // RSDKPlatform.pay only logs the refusal: the listener hears nothing.
        assertTrue(results.toString(), results.isEmpty());
    }
}
