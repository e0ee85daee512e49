/*
 * Wires a platform analytics SDK into the plugin framework and turns three framework events into
 * its user and BI reports. The constructor reads the developer config. When the multi-region flag
 * is off, it registers lifecycle forwarding and starts the SDK at once; otherwise both steps wait
 * for the first completed_login event. completed_login also stores the game user and server ids
 * that later heartbeat events reuse, and tutorial_step reports a step number. Every other event
 * and interface method does nothing.
 */
package com.peltetra.framework;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.cyroza.engine.PTPlatform;
import com.cyroza.engine.PTRunConfig;
import com.cyroza.engine.controller.PTController;
import com.cyroza.manager.AnalyticsManager;
import com.peltetra.framework.java.RSDK;

import java.util.Hashtable;

public class AnalyticsCyroza implements InterfaceAnalytics{

	private final static String LOG_TAG = "AnalyticsCyroza";
	private Context mContext;
	private Boolean mIsInit;
	/**
	 * True while SDK start-up is deferred; it is cleared on the first completed_login, so
	 * analyticsModel runs only once per instance.
	 */
	private boolean mIsActivation = false;
	private String mGameUserId;
	private String mServerId;
	public AnalyticsCyroza(Context context) {
		Log.d(LOG_TAG, "AnalyticsCyroza() ivoked!");
		mContext = context;
		mIsActivation = activateSwitch();
		if (!mIsActivation) {
			analyticsModel();
		}
	}
	
	/**
	 * Registers the activity callback before starting the SDK, so resume and stop reach the
	 * platform from then on.
	 */
	private void analyticsModel() {
		Log.d(LOG_TAG, "target sdk version ==== " + mContext.getApplicationInfo().targetSdkVersion);
		setActivityCallback();
		initSDK();
	}
	
	/**
	 * Only the exact string "true" enables deferral; "TRUE", a missing key or a lookup that throws
	 * (for example when the table is null) all yield false.
	 */
	public static boolean activateSwitch() {
		Hashtable<String, String> info = Wrapper.getDeveloperInfo();
		boolean activate = false;
		try {
			activate = "true".equals(info.get("many_regions"));//the control of multi-region
		} catch (Exception e) {
			activate = false;
		}
		return activate;
	}
	@Override
	public void logError(String s1, String s2) {
	}

	@Override
	public void logEvent(String eventId, Hashtable<String, String> paramMap) {
			Log.d(LOG_TAG, "logEvent( " + eventId + ", " + paramMap + " ) invoked!");
			// Any eventId other than completed_login, tutorial_step and heartbeat falls through
			// with no effect.
			if (eventId.equals("completed_login")) {
				String sub_app_id = paramMap.get("sub_app_id");
				if (sub_app_id != null && !sub_app_id.isEmpty()) {
                    // The sub app id is written to the run config before the deferred start below
                    // runs.
                    PTRunConfig.SUBAPPID = sub_app_id;
                }
				if (mIsActivation) {
					mIsActivation = false;
					analyticsModel();
				}
				// A null or empty sub_app_id leaves the configured app id unchanged; a new value replaces
				// it on every login.
				if (sub_app_id != null && !sub_app_id.isEmpty() && !sub_app_id.equals(PTController.getInstance().getAppId())) {
                    PTController.getInstance().setAppId(sub_app_id);
                }

                // Kept in fields because heartbeat events carry no ids of their own; a heartbeat
                // before any login sends null ids.
                mGameUserId = paramMap.get("game_user_id");
                mServerId = paramMap.get("server_id");
				AnalyticsManager.GameUserInfo gameUserInfo = new AnalyticsManager.GameUserInfo();
				gameUserInfo.gameUserName = paramMap.get("game_user_name");
				gameUserInfo.gameUserId = paramMap.get("game_user_id");
				gameUserInfo.serverId = paramMap.get("server_id");
				gameUserInfo.userId = paramMap.get("platform_user_id");
				// A missing timestamp or channel becomes an empty string, while missing names and
				// ids stay null.
				gameUserInfo.registTime = paramMap.get("timestamp") != null ? paramMap.get("timestamp") : "";
				gameUserInfo.channelId = paramMap.get("channel") != null ? paramMap.get("channel") : "";

				// Report type 0 carries the login profile.
				PTPlatform.getInstance().getAnalyticsManager().analyticsUser(0, gameUserInfo);

			} else if (eventId.equals("tutorial_step")) {
				AnalyticsManager.GameUserInfo gameUserInfo = new AnalyticsManager.GameUserInfo();

				gameUserInfo.gameUserId = paramMap.get("game_user_id");
				gameUserInfo.channelId = paramMap.get("channel") != null ? paramMap.get("channel") : "";
				gameUserInfo.serverId = paramMap.get("server_id");
				// num_items wins when it is non-empty: num_items "3" with step "5" reports "3",
				// while num_items "" with step "5" reports "5".
				if (paramMap.get("num_items") != null && !"".equals(paramMap.get("num_items"))) {
					gameUserInfo.firstexperienceStep = paramMap.get("num_items");
					Log.d(LOG_TAG, "old step ---> " + gameUserInfo.firstexperienceStep);
				} else {
					gameUserInfo.firstexperienceStep = paramMap.get("step");
					Log.d(LOG_TAG, "new step ---> " + gameUserInfo.firstexperienceStep);
				}
                // BI type 11 is sent for tutorial steps and 12 for heartbeats; only this number
                // tells the two apart.
                PTPlatform.getInstance().getAnalyticsManager().analyticsBI(11, gameUserInfo);
			} else if (eventId.equals("heartbeat")) {
				heartBeat();
            }
	}

	@Override
	public void logEvent(String eventId) {
	}
	
	private void heartBeat() {
	    	AnalyticsManager.GameUserInfo gameUserInfo = new AnalyticsManager.GameUserInfo();

            gameUserInfo.gameUserId = mGameUserId;
            // Unlike the other reports, the heartbeat channel comes from RSDK rather than from
            // event parameters.
            gameUserInfo.channelId = RSDK.getSubAppId();
            gameUserInfo.serverId = mServerId;

           PTPlatform.getInstance().getAnalyticsManager().analyticsBI(12, gameUserInfo);
	}

	@Override
	public void logTimedEventBegin(String eventId) {
	}

	@Override
	public void logTimedEventEnd(String eventId) {
	}

	@Override
	public void setCaptureUncaughtException(boolean capture) {
	}

	@Override
	public void setDebugMode(boolean debug) {
	}

	@Override
	public void setSessionContinueMillis(int millis) {
	}

	@Override
	public void startSession() {
	}

	@Override
	public void stopSession() {
	}

	private void initSDK() {
		// The callback only logs: a nonzero code counts as failure, nothing is retried and no
		// field records the outcome.
		PTPlatform.init(mContext, new PTPlatform.PlatformInitCompleteCallback() {
			@Override
			public void onPlatformInitComplete(int code) {
				if (code != 0) {
					Log.d(LOG_TAG, "AnalyticspttrackSDK init fail");
					return;
				}
				Log.d(LOG_TAG, "AnalyticspttrackSDK init success");
			}
		});
	}
	private void setActivityCallback() {
		IActivityCallback callback = new IActivityCallback(){

			@Override
			public void onRequestPermissionsResult(int requestCode,
					String[] permissions, int[] grantResults) {

			}

			@Override
			public void onBackPressed() {
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {
			}

			@Override
			public void onNewIntent(Intent intent) {
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
			}

			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
			}

			@Override
			public void onCreate(Bundle savedInstanceState) {
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onRestart() {
				
			}

			@Override
			public void onResume() {
				try {
					// A RuntimeException from the platform is printed and swallowed, so the host
					// activity's lifecycle call still returns normally.
					PTPlatform.getInstance().onActivityResume();
				} catch (RuntimeException runtimeException) {
					runtimeException.printStackTrace();
				}
			}

			@Override
			public void onPause() {
				
			}

			@Override
			public void onStop() {
				try {
					PTPlatform.getInstance().onActivityStop();
				} catch (RuntimeException runtimeException) {
					runtimeException.printStackTrace();
				}
			}

			@Override
			public void onDestroy() {
				
			}

			@Override
			public void onSaveInstanceState(Bundle outState) {

			}
		};
		// Registered on each analyticsModel call; of all the callbacks, only resume and stop do
		// any work.
		PluginWrapper.setActivityCallback(callback);
	}

	@Override
	public String getPluginId() {
		return "700005";
	}

	@Override
	public String getPluginVersion() {
		return null;
	}

	@Override
	public String getSDKVersion() {
		return null;
	}

}
