/*
 * Dispatches login calls to the AuthHandler registered in the inherited authHandlers map for a
 * platform type, and only when the AUTH checker accepts that type. authConfig keeps the platform
 * from the latest init or authorize. handleActivityResult and release forward to that same
 * handler, and do nothing until a non-null platform has been given.
 */
package com.lanrato.riversdk.core.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.component.core.ComponentHandlerRegistry;
import com.lanrato.riversdk.component.core.model.ComponentType;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.platform.AuthPlatform;

import java.lang.ref.WeakReference;

/**
 * 登录模块的处理类
 */
public class RiverAuthHandler extends ComponentHandlerRegistry {

	private static final String TAG = "RiverAuthHandler";

	private static volatile RiverAuthHandler instance = null;

	private AuthPlatform authConfig;

	private RiverAuthHandler() {
	}

	public static RiverAuthHandler getInstance() {
		if (instance == null) {
			synchronized (RiverAuthHandler.class) {
				if (instance == null) {
					instance = new RiverAuthHandler();
				}
			}
		}
		return instance;
	}


	public void init(Context context, AuthPlatform authPlatform) {
		LogHelper.d(TAG, "init");
		if (authPlatform != null) {
			authConfig = authPlatform;
			//如果存在所对应渠道平台
			if (getChecker(ComponentType.AUTH).checked(authConfig.getPlatformType())) {
				// The registered entry must be an AuthHandler. It receives the PlatformInfo entry
				// for the type and the platform's own callback.
				AuthHandler authHandler = (AuthHandler) authHandlers.get(authConfig.getPlatformType());
				authHandler.init(context, PlatformInfo.PlatformMap.get(authConfig.getPlatformType()), authConfig.getCallback());
			}
		}
	}

	public void authorize(Activity activity, int authType, AuthPlatform authPlatform) {
		authorize(activity, authType, new Bundle(), authPlatform);
	}

	public void authorize(Activity activity, int authType, Bundle extraInfo, AuthPlatform authPlatform) {
		LogHelper.d(TAG, "auth type=" + authType);
		if (authPlatform != null) {
			// An invalid activity returns before authConfig changes. Past this check the platform
			// is stored even if the checker rejects it, so later activity results and release find
			// no handler.
			if (!SystemUtils.isValidActivity(activity)) {
				return;
			}
			//保存当前活动的Activity
			WeakReference<Activity> authActivity = new WeakReference<>(activity);
			//保存登录配置信息
			authConfig = authPlatform;
			//如果存在所对应渠道平台
			if (getChecker(ComponentType.AUTH).checked(authConfig.getPlatformType())) {
				((AuthHandler) authHandlers.get(authConfig.getPlatformType())).authorize(authActivity.get(), PlatformInfo.PlatformMap.get(authConfig.getPlatformType()), authType, extraInfo, authConfig.getCallback());
			}
		}
	}


	public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		LogHelper.d(TAG, "onActivityResult");
		// Forwards to the handler of the last stored platform, whichever activity produced the
		// result.
		if (authConfig != null && getChecker(ComponentType.AUTH).checked(authConfig.getPlatformType())) {
			((AuthHandler) authHandlers.get(authConfig.getPlatformType())).onActivityResult(activity, requestCode, resultCode, data);
		}
	}


	public void release(Context context) {
		LogHelper.d(TAG, "dispose");
		if (authConfig != null && getChecker(ComponentType.AUTH).checked(authConfig.getPlatformType())) {
			((AuthHandler) authHandlers.get(authConfig.getPlatformType())).dispose(context);
		}
	}
}
