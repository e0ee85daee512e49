/*
 * Forwards two framework analytics events to outside services and ignores every other call. A
 * completed_login event reports the server, role id and role name through the shared wrapper's SDK
 * object on the main thread. A custom event parses its JSON "other" parameter and sends one
 * key–value pair to both AppsFlyer and Firebase. The constructor stores the context in a static
 * field, so every event uses the context of the newest instance.
 */
package com.peltetra.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsSq37gamesJpMwjh implements InterfaceAnalytics {
	private static final String TAG = "AnalyticsSq37gamesJpMwjh";
	private static InterfaceAnalytics mAnalyticsInterface = null;
	private static Context mContext = null;

	public AnalyticsSq37gamesJpMwjh(Context pContext) {
		mAnalyticsInterface = this;
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		mContext = (Activity) pContext;
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}

	private void configDeveloperInfo(Hashtable<String, String> cpInfo) {

	}

	@Override
	public void setDebugMode(boolean bDebug) {

	}

	@Override
	public void logError(String errorId, String message) {

	}

	@Override
	public void startSession() {

	}

	@Override
	public void stopSession() {

	}

	@Override
	public void setCaptureUncaughtException(boolean isOpen) {

	}

	@Override
	public void setSessionContinueMillis(int millis) {

	}

	@Override
	public void logEvent(String eventId) {

	}

	@SuppressLint("LongLogTag")
	@Override
	public void logEvent(String eventId, Hashtable<String, String> events) {
		Log.d(TAG, "logEvent(String, Hashtable) invoked!");
		Log.d(TAG, "eventId = " + eventId);
		Log.d(TAG, "events = " + events);
		// Read before branching and captured as finals for the main-thread Runnable; only
		// completed_login uses them.
		final String roleId = events.get("game_user_id");
		final String roleName = events.get("game_user_name");
		final String serverId = events.get("server_id");

		if (eventId.equals("completed_login"))// logining
		{
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					Sq37gamesJpMwjhWrapper.getInstance().riverSDKApi
							.sqSDKReportServerCode((Activity) mContext,
									serverId, roleId, roleName);
				}
			});
		} else if ("custom".equals(eventId)) {
			// Af_Firebase
			Log.d(TAG, "EVENT_NAME_CUSTOM start! custom analytics invoke!");
			String customtEventName = events
					.get("custom_event_name");
			String customeParams = events
					.get("other");
			Log.d(TAG, " ==== EVENT_PARAM_CUSTOM_EVENT_NAME:---:"
					+ customtEventName);
			Log.d(TAG, " ==== EVENT_PARAM_CUSTOM_PARAMS:---:" + customeParams);
			try {
			    JSONObject jsonObject=new JSONObject(customeParams);
				// optString yields "" for a missing field. For example, other
				// {"eventValues":"level","value":"10"} sends AppsFlyer the map {level=10} under
				// custom_event_name, and sends Firebase an event named "level" with level="10".
				String key = jsonObject.optString("eventValues");
				String value = jsonObject.optString("value");
				Log.d(TAG, "解析JSON字符串:key=" + key + "value=" + value);
				// appsflyer
				Map<String, Object> eventValue = new HashMap<String, Object>();				
				eventValue.put(key, value);
				AppsFlyerLib.getInstance().trackEvent(mContext, customtEventName, eventValue);
				
				// Firebase
				@SuppressWarnings("deprecation")
				FirebaseAnalytics mFirebaseAnalytics =  FirebaseAnalytics.getInstance(mContext);
				Bundle payload = new Bundle();
				payload.putString(key, value);
				mFirebaseAnalytics.logEvent(key, payload);
			    Log.d(TAG, "EVENT_NAME_CUSTOM end ! custom analytics success!");
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
	}

	@Override
	public void logTimedEventBegin(String eventId) {

	}

	@Override
	public void logTimedEventEnd(String eventId) {

	}

	/**
	 * Logs with the throwable attached and also prints its stack trace.
	 */
	@SuppressLint("LongLogTag")
	private void LogE(String message, Exception e) {
		Log.e(TAG, message, e);
		e.printStackTrace();
	}

	@Override
	public String getSDKVersion() {

		return null;
	}

	@Override
	public String getPluginVersion() {

		return null;
	}

	@Override
	public String getPluginId() {

		return null;
	}

}
