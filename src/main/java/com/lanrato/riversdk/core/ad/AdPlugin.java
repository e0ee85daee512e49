/*
 * Feeds install and usage data to AdWords, AppsFlyer and Facebook through the instance from
 * getInstance. init must run first. It checks the config and request bundle, enables in ADConfig
 * only the networks whose keys are present, and starts ADManager and AppsFlyer with a conversion
 * listener that passes non-organic first launches to the callback from setCallback. onCreate2 then
 * starts the activation report with the stored bundle, and onResume activates Facebook app events.
 * The AppsFlyer unique id is re-read at each of these steps into a static field that
 * getAppsFlyerUid returns.
 */
package com.lanrato.riversdk.core.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.ad.sdk.ADManager;
import com.ad.sdk.config.ADConfig;
import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.model.DataMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 渠道数据上报插件：AdWords、Appsflyer、Facebook
 */
public class AdPlugin {

	public static final String TAG = "ADPlugin";

	public static final String FIRST_RUN_FLAG = "FirstRunFlag";

	public static final String INSTALL_TIME_KEY = "install_time";
	public static final String CURRENT_TIME_KEY = "current_time";

	public static final String IS_FIRST_LAUNCH_KEY = "is_first_launch";
	public static final String NON_ORGANIC = "Non-organic";
	public static final String AF_STATUS_KEY = "af_status";

	/**
	 * Read by init and onResume. It stays null until init runs, so onResume needs init to have
	 * been called first.
	 */
	private DataMap config;

	/**
	 * Read when conversion data arrives, not when the listener is created. If it is still null at
	 * that point, the result is dropped and is not replayed.
	 */
	private ResultCallback2<Map<String, String>> callback;

	private static Bundle requestBundle;

	private static String appsFlyerUid;

	private static volatile AdPlugin instance = null;

	public static AdPlugin getInstance() {
		if (instance == null) {
			synchronized (AdPlugin.class) {
				if (instance == null) {
					instance = new AdPlugin();
				}
			}
		}
		return instance;
	}

	public void init(Context context, DataMap config, Bundle requestBundle) {
		// Both arguments are required. An empty DataMap or Bundle fails the same way as null.
		if (config == null || config.size() == 0) {
			throw new IllegalArgumentException("the sdk config map is null!");
		}

		if (requestBundle == null || requestBundle.size() == 0) {
			throw new IllegalArgumentException("the request bundle is null!");
		}

		// Kept static so onCreate can hand the same bundle to SdkTrackerManager.start, which posts
		// to its "url" entry.
		AdPlugin.requestBundle = requestBundle;

		this.config = config;

		ADConfig adConfig = new ADConfig();

		// AdWords初始化
		String adWordsAppId = config.getStringData("ADWORDS_APP_ID");
		String adWordsAppInstallLabel = config.getStringData("ADWORDS_APP_INSTALL_LABEL");
		String adWordsAppInstallValue = config.getStringData("ADWORDS_APP_INSTALL_VALUE");

		// AdWords is turned on only when its app id is set. The label and value are passed through
		// even if they are empty.
		if (!StringUtils.isEmpty(adWordsAppId)) {
			adConfig.setAdWords(true, adWordsAppId, adWordsAppInstallLabel, adWordsAppInstallValue);
		}

		String afDevKey = config.getStringData("APPFLYER_KEY");

		//SenderId
		String senderId = ResourceUtils.getString(context, "gcm_defaultSenderId");

		LogHelper.d(TAG, "-----report senderId:" + senderId);

		// AppsFlyer is enabled in ADConfig only with a non-empty dev key, and the sender id read
		// from the gcm_defaultSenderId string resource goes with it.
		if (!StringUtils.isEmpty(afDevKey)) {
			adConfig.setAppsFlyer(true, afDevKey, senderId);
		}

		ADManager.init(adConfig);

		// Read after ADManager.init. onCreate2 and onResume read it again, so the static field
		// holds the most recent value.
		appsFlyerUid = ADManager.getInstance().getAppsFlyerUniqueId(context.getApplicationContext());

		// set logging parameters
		AppsFlyerLib.getInstance().setDebugLog(true);
		AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);

		AppsFlyerConversionListener listener = createConversionListener();

		AppsFlyerLib.getInstance().init(afDevKey, listener, context);
	}

	/**
	 * Hands SdkTrackerManager the bundle that init stored. If init has not run, start receives
	 * null.
	 */
	public void onCreate2(Activity activity) {
		ADManager.getInstance().onCreate(activity);

		appsFlyerUid = ADManager.getInstance().getAppsFlyerUniqueId(activity.getApplicationContext());

		//开始进行激活，上报相关数据
		SdkTrackerManager.start(activity.getApplicationContext(), requestBundle);
	}

	public void onStart(Activity activity) {
	}

	public void onResume(Activity activity) {
		appsFlyerUid = ADManager.getInstance().getAppsFlyerUniqueId(activity.getApplicationContext());

		// FACEBOOK_APP_ID is read from the init config on every resume and passed explicitly to
		// activateApp.
		String facebookAppId = config.getStringData("FACEBOOK_APP_ID");

		AppEventsLogger.activateApp(activity.getApplicationContext(), facebookAppId);
	}


	public void onPause(Activity activity) {
	}


	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	/**
	 * Returns an empty string instead of null before any id has been read.
	 */
	public String getAppsFlyerUid() {
		if (appsFlyerUid == null) {
			return "";
		}
		return appsFlyerUid;
	}

	public AppsFlyerConversionListener createConversionListener() {
		LogHelper.d(TAG, "getConversionListener");
		AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
			@Override
			public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
				LogHelper.d(TAG, "onInstallConversionDataLoaded conversionData size=" + conversionData.size());
				Map<String, String> map = new HashMap<>();
				for (String attrName : conversionData.keySet()) {
					LogHelper.d(TAG, "key:" + attrName + ",value:" + conversionData.get(attrName));
					map.put(attrName, conversionData.get(attrName));
				}

				// Only a non-organic install on its first launch is reported. For example,
				// af_status Non-organic with is_first_launch "true" calls onSuccess with code 1,
				// while af_status Organic or is_first_launch "false" reports nothing.
				if (callback != null
						&& NON_ORGANIC.equals(conversionData.get(AF_STATUS_KEY))
						&& "true".equals(conversionData.get(IS_FIRST_LAUNCH_KEY))) {
					LogHelper.d(TAG, "非自然安装，首次启动app");
					callback.onSuccess(1, map);
				}
			}

			@Override
			public void onInstallConversionFailure(String errorMessage) {
				LogHelper.d(TAG, "error getting conversion data: " + errorMessage);
				// Failures go on with code 0 and the AppsFlyer message. Deep-link attribution and
				// its failures below are only logged.
				if (callback != null) {
					callback.onFailure(0, errorMessage);
				}
			}

			@Override
			public void onAppOpenAttribution(Map<String, String> attributionData) {
				LogHelper.d(TAG, "onAppOpenAttribution");
			}

			@Override
			public void onAttributionFailure(String errorMessage) {
				LogHelper.d(TAG, "onAttributionFailure");
			}
		};
		return conversionListener;
	}

	public void setCallback(ResultCallback2<Map<String, String>> callback) {
		this.callback = callback;
	}

	/**
	 * 找到appsflyer注册的Activity生命周期监听器，手动触发其onActivityResumed
	 */
	public void registerLifecycleCallbacks(Application application) {
		// Only the first matching callback is notified, because the loop returns after it. A
		// missing or inaccessible field, or a list that is not an ArrayList, is printed and
		// ignored, and a null application does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && application != null) {
			try {
				Field mActivityLifecycleCallbacksField = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
				mActivityLifecycleCallbacksField.setAccessible(true);
				Object mCallbacks = mActivityLifecycleCallbacksField.get(application);
				if (mCallbacks != null) {
					ArrayList callbackList = (ArrayList) mCallbacks;
					if (!callbackList.isEmpty()) {
						for (Object obj : callbackList) {
							Application.ActivityLifecycleCallbacks callbacks = (Application.ActivityLifecycleCallbacks) obj;
							String packageName = callbacks.getClass().getPackage().getName();
							LogHelper.d(TAG, "ActivityLifecycleCallbacks packageName:" + packageName);
							if (packageName.contains("appsflyer")) {
								notifyActivityResumed(callbacks);
								return;
							}
						}
					}
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
	}

	private void notifyActivityResumed(final Application.ActivityLifecycleCallbacks callbacks) {
		SDKExecutorService.getInstance().postToMain(new Runnable() {
			@Override
			public void run() {
				// Posted through SDKExecutorService.postToMain, it passes whichever activity
				// RiverSDKApplicationProxy reports as current when the runnable runs.
				callbacks.onActivityResumed(RiverSDKApplicationProxy.getCurrentActivity());
			}
		});
	}
}
