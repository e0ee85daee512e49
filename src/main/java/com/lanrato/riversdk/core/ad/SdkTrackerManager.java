/*
 * Sends a one-time activation report to the server and logs day-of-use events on later launches.
 * start chooses the path. Until the report is accepted, it flags the user as a first logon and
 * schedules the request. After that, it flags 0 and logs activeDays_N to Firebase. A request
 * passes from scheduleRequest to ReportTask on the SDK executor, then to a main-looper handler
 * that calls sendRequest, whose callback schedules retries. reportUrl, appContext and reportTask
 * are static and shared by these steps.
 */
package com.lanrato.riversdk.core.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.common.utils.SharedPrefUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.core.request.RequestManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK激活上报
 */
public class SdkTrackerManager {

	public static final String TAG = "SDKTrackerManager";

	public static final int MSG_REPORT = 10000;

	private static String reportUrl;

	private static Context appContext;

	private static ReportTask reportTask;

	/**
	 * Bound to the main looper when the class loads, so messages sent from the executor are
	 * handled on the main thread.
	 */
	private static ReportMessageHandler handler = new ReportMessageHandler(Looper.getMainLooper());

	/**
	 * 检查并尝试激活上报,激活上报只做一次，以首次安装app为准确定激活
	 */
	public static void start(Context context, Bundle requestBundle) {
		appContext = context.getApplicationContext();

		reportUrl = requestBundle.getString("url");
		// "url" is taken out of a copy so that it becomes the target and is not posted as a request
		// parameter, while the caller's bundle keeps it for the next start.
		requestBundle = new Bundle(requestBundle);
		requestBundle.remove("url");

		// FIRST_RUN_FLAG is only set after the server accepts the report.
		boolean reported = SharedPrefUtils.getBoolean(appContext, AdPlugin.FIRST_RUN_FLAG, false);

		if (!reported) {
			//渠道，1，首次安装渠道激活
			UserInfoManager.getInstance().setFirstLogonFlag(1);
			//1、第一次检测激活，记录安装时间
			Long installTime = System.currentTimeMillis();
			// The flag stays false until the server answers with result 1, so this overwrites the
			// install time on every launch until then.
			SharedPrefUtils.putLong(appContext, AdPlugin.TAG, AdPlugin.INSTALL_TIME_KEY, installTime);

		} else {

			//非首次安装，渠道id为0
			UserInfoManager.getInstance().setFirstLogonFlag(0);

			long installTime = SharedPrefUtils.getLong(appContext, AdPlugin.TAG, AdPlugin.INSTALL_TIME_KEY, 0L);

			int activeDays = 0;

			// If daysSince throws, the error event carries activeDays 0. If the Firebase call
			// throws, the event carries the computed count.
			try {

				activeDays = SystemUtils.daysSince(installTime);

				LogHelper.i(TAG, "activeDays:" + activeDays);

				//激活上报，上报激活天数
				reportActiveDays(activeDays);

			} catch (Exception e) {
				e.printStackTrace();
				//通过AppsFlyer上报出错时的数据
				Map<String, Object> eventValue = new HashMap<>();

				eventValue.put(AdPlugin.INSTALL_TIME_KEY, installTime);

				eventValue.put(AdPlugin.CURRENT_TIME_KEY, System.currentTimeMillis());

				eventValue.put("activeDays", activeDays);

				eventValue.put("errorMsg", e.toString());

				AppsFlyerLib.getInstance().trackEvent(appContext, "reportActiveError", eventValue);
			}
		}

		// Runs on each launch until a response with result 1 sets FIRST_RUN_FLAG.
		if (!reported) {
			scheduleRequest(appContext, requestBundle, 1);
		}
	}

	/**
	 * 激活上报，上报激活天数
	 */
	private static void reportActiveDays(int activeDays) {
		// Only days 1 to 7 are logged. daysSince returning 3 sends activeDays_3 with an empty
		// bundle, while 0 or 8 sends nothing.
		if (activeDays > 0 && activeDays < 8) {
			String activeEvent = "activeDays_" + activeDays;
			Bundle activeBundle = new Bundle();
			FirebaseAnalytics.getInstance(appContext).logEvent(activeEvent, activeBundle);
		}
	}

	private static void scheduleRequest(final Context context, final Bundle bundle, final int count) {
		// The task is built once per process with the first context and bundle. Later calls reuse
		// it, so their bundle argument is ignored.
		if (reportTask == null) {
			reportTask = new ReportTask(context, bundle);
		}

		// Counts start at 1, so at most three requests go out per process run; scheduling a fourth
		// stops here.
		if (count > 3) {
			return;
		}

		reportTask.setRequestCount(count);

		SDKExecutorService.getInstance().submit(reportTask);
	}

	private static void sendRequest(final Context context, final Bundle bundle, final int count) {
		RequestEntity requestEntity = new RequestEntity(bundle);

		RequestManager.getInstance().doPostRequest(context, reportUrl
				, requestEntity
				, false
				, new JsonCallback<JSONObject>() {
			@Override
			public void callbackSuccess(JSONObject response) {
				int result = response.optInt("result");
				// optInt gives 0 when result is missing, so such a response counts as a rejection.
				// Rejections and transport errors both reschedule at once with the count raised by
				// one.
				if (result == 1) {
					SharedPrefUtils.putBoolean(context, AdPlugin.FIRST_RUN_FLAG, true);
				} else {
					scheduleRequest(context, bundle, count + 1);
				}
			}

			@Override
			public void callbackError(String msg) {
				scheduleRequest(context, bundle, count + 1);
			}
		});

	}

	private static class ReportTask implements Runnable {

		private Context context;

		private int requestCount;

		private Bundle bundle;

		public ReportTask(Context context, Bundle bundle) {
			this.context = context;
			this.bundle = bundle;
		}

		public void setRequestCount(int requestCount) {
			this.requestCount = requestCount;
		}

		@Override
		public void run() {
			// The advertising id lookup runs here on the executor thread, and only when no id is
			// stored yet. The request itself is then handed to the main looper.
			if (StringUtils.isEmpty(SdkInfo.getInstance().getGpid())) {
				String advertisingId = SystemUtils.getGoogleAdvertisingId(context);
				SdkInfo.getInstance().saveGpid(context, advertisingId);
			}
			Message message = Message.obtain();
			message.what = MSG_REPORT;
			message.arg1 = requestCount;
			message.obj = bundle;
			handler.sendMessage(message);
		}
	}

	private static class ReportMessageHandler extends Handler {

		public ReportMessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_REPORT:
					int requestCount = msg.arg1;
					Bundle bundle = (Bundle) msg.obj;
					// Uses the static appContext, not the task's context. Other message codes are
					// ignored.
					sendRequest(appContext, bundle, requestCount);
					break;
			}
		}
	}
}
