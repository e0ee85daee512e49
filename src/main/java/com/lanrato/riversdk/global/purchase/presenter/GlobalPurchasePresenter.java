/*
 * Routes each purchase step to the store that produced the product or purchase. Each public entry
 * point checks the platform and calls the matching PurchaseManager request, then adapts that
 * request's ResultCallback2 answer to the caller's PurchaseCallback. requestOrderId asks for an
 * order id, deliver asks the server to deliver a store purchase, and buildResupplyParams builds
 * the per-platform delivery parameters without sending them. Failures and errors pass through with
 * their code and message, and errors also get a fresh empty map as their extra data. Only
 * GOOGLEPLAY and ONESTORE are handled.
 */
package com.lanrato.riversdk.global.purchase.presenter;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.OrderResult;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StoreOrderResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.presenter.PurchasePresenter;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.purchase.provider.GlobalPurchaseProvider;
import com.lanrato.riversdk.global.purchase.impl.PurchaseManager;
import com.lanrato.riversdk.global.webview.utils.GlobalWebViewUtil;

import java.util.HashMap;
import java.util.Map;

public class GlobalPurchasePresenter extends PurchasePresenter {
  public static final String TAG = "GlobalPurchasePresenterImpl";

  public GlobalPurchasePresenter() {
    // purchaseDao is not declared here, so it is the inherited field, and it is pointed at the
    // shared GlobalPurchaseProvider instance.
    purchaseDao = GlobalPurchaseProvider.getInstance();
  }

  @Override
  public void contactCS(Activity activity) {
    // The FAQ case of buildWebUrl never reads the data bundle, so null is accepted here. The
    // resulting URL is opened in the in-app web view, not in a browser.
    String faqUrl = GlobalWebViewUtil
        .buildWebUrl(activity, WebViewUtil.WebType.FAQ, null);
    GlobalWebViewUtil.showUrl(activity, faqUrl);
  }

  @Override
  public void requestOrderId(final Activity activity, final PurchaseInfo info, final PurchaseProductDetails details,
          final PurchaseCallback<OrderResult> callback) {
    // A platform other than these two falls through both branches, so the callback is never called
    // and the caller gets no answer.
    if (details.getPlatform() == PlatformInfo.Platform.GOOGLEPLAY) {
      payProductWithGooglePlay(activity, info, details, callback);
    } else if (details.getPlatform() == PlatformInfo.Platform.ONESTORE) {
      payProductWithOneStore(activity, info, details, callback);
    }
  }

  private void payProductWithGooglePlay(final Activity activity, final PurchaseInfo info, final PurchaseProductDetails details,
          final PurchaseCallback<OrderResult> callback) {

    PurchaseManager.requestGooglePlayOrderId(activity, info, details, new ResultCallback2<String>() {
      @Override
      public void onSuccess(int code, String data) {
        // On Google Play, the returned string goes through buildPurchaseRecord together with info
        // and details. The OneStore path instead builds its OrderResult inline.
        callback.onSuccess(buildPurchaseRecord(data, info, details));
      }

      @Override
      public void onFailure(int code, String msg) {
        callback.onFailure(code, msg);
      }

      @Override
      public void onError(int code, String msg) {
        // ResultCallback2.onError carries no extra data, so a new empty HashMap fills the third
        // argument that PurchaseCallback.onError takes.
        callback.onError(code, msg, new HashMap<String, Object>());
      }
    });
  }

  private void payProductWithOneStore(final Activity activity, final PurchaseInfo info, final PurchaseProductDetails details,
          final PurchaseCallback<OrderResult> callback) {
    PurchaseManager.requestOneStoreOrderId(activity, info, details, new ResultCallback2<String>() {
      @Override
      public void onSuccess(int code, String data) {
        // The order id is the string from the request, and the product id comes from the caller's
        // PurchaseInfo rather than from details.
        OrderResult result = new OrderResult();
        result.setOrderId(data);
        result.setProductId(info.getProductId());
        callback.onSuccess(result);
      }

      @Override
      public void onFailure(int code, String msg) {
        callback.onFailure(code, msg);
      }

      @Override
      public void onError(int code, String msg) {
        callback.onError(code, msg, new HashMap<String, Object>());
      }
    });
  }

  @Override
  public void deliver(final Activity activity, final PurchaseInfo info, final StorePurchaseData data,
          final PurchaseCallback<StoreOrderResult> callback) {

    // Same platform dispatch as requestOrderId: an unknown platform produces no callback.
    if (data.getPlatform() == PlatformInfo.Platform.GOOGLEPLAY) {
      payStoreWithGooglePlay(activity, info, data, callback);
    } else if (data.getPlatform() == PlatformInfo.Platform.ONESTORE) {
      payStoreWithOneStore(activity, info, data, callback);
    }
  }

  private void payStoreWithGooglePlay(Activity activity, final PurchaseInfo info, final StorePurchaseData data,
          final PurchaseCallback<StoreOrderResult> callback) {
    // The Google Play delivery sends both info and the store data, while the OneStore variant
    // below sends only the store data.
    PurchaseManager.requestServerDeliver(activity, info, data, new ResultCallback2<StorePurchaseData>() {
      @Override
      public void onSuccess(int code, StorePurchaseData purchaseData) {
        StoreOrderResult orderResult = new StoreOrderResult();
        // Only the product id is copied into the result, and it is taken from the delivered
        // StorePurchaseData, not from the request.
        orderResult.setProductId(purchaseData.getProductId());
        callback.onSuccess(orderResult);
      }

      @Override
      public void onFailure(int code, String msg) {
        callback.onFailure(code, msg);
      }

      @Override
      public void onError(int code, String msg) {
        callback.onError(code, msg, new HashMap<String, Object>());
      }
    });
  }

  private void payStoreWithOneStore(Activity activity, PurchaseInfo info, StorePurchaseData data,
          final PurchaseCallback<StoreOrderResult> callback) {
    // PurchaseInfo is not passed for this platform. The delivery request is built from the store
    // purchase data alone.
    PurchaseManager.requestServerDeliverForOne(activity, data, new ResultCallback2<StorePurchaseData>() {
      @Override
      public void onSuccess(int code, StorePurchaseData purchaseData) {
        StoreOrderResult orderResult = new StoreOrderResult();
        orderResult.setProductId(purchaseData.getProductId());
        callback.onSuccess(orderResult);
      }

      @Override
      public void onFailure(int code, String msg) {
        callback.onFailure(code, msg);
      }

      @Override
      public void onError(int code, String msg) {
        callback.onError(code, msg, new HashMap<String, Object>());
      }
    });
  }

  @Override
  public Map<String, String> buildResupplyParams(Context context, PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData) {
    // Uses the same platform dispatch as deliver, so the parameters match what each platform's
    // delivery request uses.
    if (storePurchaseData.getPlatform() == PlatformInfo.Platform.GOOGLEPLAY) {
      return PurchaseManager.buildGooglePlayDeliverEntity(purchaseInfo, storePurchaseData);
    } else if (storePurchaseData.getPlatform() == PlatformInfo.Platform.ONESTORE) {
      return PurchaseManager.buildOneStoreDeliverEntity(storePurchaseData);
    }
    // An unknown platform gets an empty RequestEntity, used as a Map, instead of null, so callers
    // can always iterate the result.
    return new RequestEntity();
  }
}
