/*
 * Payment plugin that sells one product through the RiverSDK purchase flow once the game server
 * issues an order id. Construction starts the shared wrapper on the main thread and reports init
 * success as code 5 or failure as 6. payForProduct checks init, network and login on the main
 * thread. getPayOrderId then validates and normalises the product data, requests an order id,
 * reads platform_product_id from the same response and calls payInSDK to start the purchase. The
 * order id and platform product id live in fields written by the order response and read by
 * payInSDK; every outcome goes through payResult.
 */
package com.peltetra.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.peltetra.Util.SdkHttpListener;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class IAPOnlineSq37gamesJpMwjh implements InterfaceIAP {
	private Context mContext = null;
	private static final String LOG_TAG = "IAPOnlineSq37gamesJpMwjh";
	/**
	 * Set from each order-id response and passed to the SDK purchase; getOrderId returns the
	 * latest one, or null before any order.
	 */
	private String mOrderId;
	private InterfaceIAP mAdapter = null;
	/**
	 * Filled from the order response's data object; if that step fails, the purchase uses the
	 * value left from an earlier order, or null.
	 */
	private String platform_product_id;
	public RiverSDKApi riverSDKApi;

	public IAPOnlineSq37gamesJpMwjh(Context context) {
		mContext = context;
		mAdapter = this;
		Hashtable<String, String> cpInfo = Wrapper.getDeveloperInfo();
		configDeveloperInfo(cpInfo);
	}

	@Override
	public String getOrderId() {
		return mOrderId;
	}

	@Override
	public String getPluginId() {
		LogD("getPluginId() invoked!");
		String pluginId = Sq37gamesJpMwjhWrapper.getInstance().getPluginId();
		return pluginId;
	}

	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion() invoked!");
		String pluginVersion = Sq37gamesJpMwjhWrapper.getInstance().getPluginVersion();
		return pluginVersion;
	}

	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion() invoked!");
		String sdkVersion = Sq37gamesJpMwjhWrapper.getInstance().getSDKVersion();
		return sdkVersion;
	}

	@Override
	public void payForProduct(final Hashtable<String, String> curCPInfo) {
		LogD("payForProduct(" + curCPInfo.toString() + ")invoked!");

		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Sq37gamesJpMwjhWrapper wrapperInstance = Sq37gamesJpMwjhWrapper.getInstance();
				// Result codes used in this class: 0 paid, 1 failed, 3 no network, 4 missing
				// field, 5 init succeeded, 6 init failed.
				if (!wrapperInstance.isInited()) {
					payResult(1, "init fail");
					return;
				}
				if (!wrapperInstance.networkReachable(mContext)) {
					payResult(3, "Network not available!");
					return;
				}

				// When no user is logged in, a login runs first, and the order request continues
				// only from its success callback.
				if (!wrapperInstance.isLogined()) {
					wrapperInstance.userLogin(new ILoginCallback() {
						@Override
						public void onFailed(int code, String msg) {
							payResult(1, "login fail,msg:" + msg);
						}

						@Override
						public void onSuccessed(int code, String msg) {
							getPayOrderId(curCPInfo);
						}
					});
					return;
				}

				getPayOrderId(curCPInfo);
			}
		});
	}

	@Override
	public void setDebugMode(boolean bDebug) {
		LogD("setDebugMode(" + bDebug + ") invoked! it is not used.");
	}

	private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ILoginCallback listener = new ILoginCallback() {
					public void onFailed(int code, String msg) {
						payResult(6, msg);
					}

					public void onSuccessed(int code, String msg) {
						payResult(5, msg);
					}
				};
				// A false return from initSDK and a failure reported to the listener both produce
				// code 6.
				boolean result = Sq37gamesJpMwjhWrapper.getInstance().initSDK(mContext,
						LOG_TAG, cpInfo, mAdapter, listener);
				if (!result) {
					payResult(6, "initSDK false");
				}
			}
		});
	}

	private void getPayOrderId(Hashtable<String, String> curCPInfo) {
		// mcpInfo is the caller's own table, so the price, count and EXT written below change the
		// caller's map.
		final Hashtable<String, String> mcpInfo = curCPInfo;

		String productId = curCPInfo.get("Product_Id");
		String productName = curCPInfo.get("Product_Name");
		String productPrice = curCPInfo.get("Product_Price");
		String productCount = curCPInfo.get("Product_Count");
		String roleId = curCPInfo.get("Role_Id");
		String roleName = curCPInfo.get("Role_Name");
		String serverId = curCPInfo.get("Server_Id");

		String productType = curCPInfo.get("Product_Type");
		String userGold = curCPInfo.get("Coin_Num");

		String ext = curCPInfo.get("EXT");

		// Level, type, coin count and EXT are optional; a null in any of the seven listed fields
		// ends with code 4.
		if (productId == null || productName == null || productPrice == null
				|| productCount == null || roleId == null || roleName == null
				|| serverId == null) {
			LogD("something is null");
			payResult(4, "something is null");
			return;
		}

		if (ext == null) {
			ext = "";
		}
		// A count below 1 becomes 1 and a unit price below 0.01 becomes 0.01 before multiplying.
		// Price "2.5" with count "2" gives "5.00", and price "0" with count "0" gives "0.01".
		// Non-numeric text makes parseInt or parseFloat throw NumberFormatException.
		int countInt = Integer.parseInt(productCount);
		if (countInt < 1) {
			countInt = 1;
		}
		float priceFloat = Float.parseFloat(productPrice);
		if (priceFloat < 0.01F) {
			priceFloat = 0.01F;
		}
		priceFloat *= countInt;
		DecimalFormat df = new DecimalFormat("0.00");
		productPrice = df.format(priceFloat);
		productCount = String.valueOf(countInt);

		mcpInfo.put("Product_Price", productPrice);
		mcpInfo.put("Product_Count", productCount);
		mcpInfo.put("EXT", ext);

		// The wrapper's user id is read at request time, after the login check has passed.
		Hashtable<String, String> orderInfo = IAPWrapper.formatPayRequestData(
				productPrice, roleId, serverId, Sq37gamesJpMwjhWrapper.getInstance()
						.getUserID(), productId, productName, userGold,
				productType, productCount, ext);

		String r_order_url = Wrapper
				.getSDKParm_r_order_url(Sq37gamesJpMwjhWrapper.getInstance()
						.getPluginName());

		// The order endpoint for this plugin travels inside the request table.
		orderInfo.put("r_order_url", r_order_url);

		IAPWrapper.getPayOrderId(mContext, orderInfo, new SdkHttpListener() {
			@Override
			public void onResponse(String data) {
				LogD("getPayOrderId onResponse:" + data);
				GetOrderIdCallbackDataInfo cpCallbackDataInfo = IAPWrapper
						.handlerGetOrderIdDataFromServer(data);
				// A response the wrapper cannot turn into order data ends with code 1, and no
				// purchase starts.
				if (cpCallbackDataInfo != null) {
					mOrderId = cpCallbackDataInfo.orderId;

					try {
						JSONObject jObject = new JSONObject(data);
						String responseStatus = jObject.getString("status");
						JSONObject responseData = jObject.getJSONObject("data");
						// platform_product_id is read only when status is "ok"; a missing status
						// or data key throws, is printed, and the purchase still starts.
						if ("ok".equals(responseStatus) && responseData != null) {
							platform_product_id = responseData.getString("platform_product_id");
							if (!TextUtils.isEmpty(platform_product_id))
								Log.d("iapdebug",
										"platform_product_id: " + platform_product_id);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					payInSDK(mcpInfo);
				} else {
					payResult(1, "status error");
				}
			}

			@Override
			public void onError() {
				payResult(1, "getPayOrderId onError");
			}

		});
	}

	private void payInSDK(Hashtable<String, String> curCPInfo) {
		try {
			Wrapper.getSDKParm_r_nofify_url(Sq37gamesJpMwjhWrapper.getInstance()
					.getPluginName());
			final String roleId = curCPInfo
					.get("Role_Id");
			final String roleName = curCPInfo
					.get("Role_Name");
			final String roleLevel = curCPInfo
					.get("Role_Level");
			final String serverId = curCPInfo
					.get("Server_Id");

			final String productId = curCPInfo
					.get("Product_Id");
			LogD("游戏productId:" + productId);

			PluginWrapper.runOnMainThread(new Runnable() {
				public void run() {
					// Fetched on every purchase and kept in the public field.
					riverSDKApi = RiverSDKApi.getInstance("global");
					riverSDKApi.sqSDKInAppPurchase((Activity) mContext, roleId,
							roleName, roleLevel, serverId, platform_product_id,
							mOrderId, "", 1, new SDKCallback() {
								@Override
								public void onResult(int statusCode,
										Map<String, String> params) {
									// Status 1 is the only success; any other status shows the
									// SDK's msg in a toast and reports code 1.
									if (1 == statusCode) {
										LogD("pay success, productId:---->"
												+ params.get("productId"));
										payResult(0, "pay success");
									} else {
										String msg = params.get("msg");
										LogD("pay failed, msg:---->" + msg);
										Toast.makeText(mContext, msg, 1)
												.show();
										payResult(1, "pay failed");
									}
								}
							});
				}
			});
		} catch (Exception e) {
			LogE("payInSDK error", e);
			payResult(1, "payInSDK error");
		}
	}

	@SuppressLint("LongLogTag")
	protected void LogE(String msg, Exception e) {
		if (e == null) {
			Log.e(LOG_TAG, msg);
		} else {
			Log.e(LOG_TAG, msg, e);
		}
	}

	@SuppressLint("LongLogTag")
	protected void LogD(String msg) {
		try {
			Log.d(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}

	/**
	 * Every result is delivered with this instance as the source plugin.
	 */
	public void payResult(int code, String msg) {
		LogD("payResult( " + code + ", " + msg + ") invoked!");
		IAPWrapper.onPayResult(mAdapter, code, msg);
	}
}
