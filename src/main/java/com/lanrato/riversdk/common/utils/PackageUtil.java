/*
 * Static helpers that read facts about the running app's own package from PackageManager:
 * signing-certificate digest, launcher activity, label, manifest meta-data, version code and name,
 * and icon resource. Most methods first switch to the application context so the lookup targets
 * the app's package, then query PackageManager and catch NameNotFoundException themselves,
 * returning null, 0 or "-1" instead of throwing. The methods share no state and can be called in
 * any order.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;

import com.lanrato.riversdk.common.log.LogHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

/**
 * Description 包管理
 */
public class PackageUtil {
	/**
	 * Log tag used when a meta-data lookup fails.
	 */
	public final static String TAG = "PackageUtil";

	/**
	 * 获取签名 hash 值
	 * @param context
	 * @return
	 */
	public static String getSignatureHash(Context context) {
		// Stays null unless a signature is found and digested, so null covers no signature,
		// unknown package and missing digest algorithm alike.
		String signEncryptStr = null;

		try {
			Context appContext = context.getApplicationContext();
			PackageManager pm = appContext.getPackageManager();
			PackageInfo packInfo = pm.getPackageInfo(appContext
					.getPackageName(), PackageManager.GET_SIGNATURES);

			Signature[] signatures = packInfo.signatures;

			// Only the first certificate is hashed; for an app with several, the digest is of
			// whichever one PackageManager lists first.
			if (0 < signatures.length) {
				Signature signature = signatures[0];
				// The JCA name "SHA" selects SHA-1, so the digest is 20 bytes and its Base64 form
				// 28 characters before the line ending.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				byte[] digest = md.digest();
				// Base64.DEFAULT ends its output with a newline, so the returned text ends in "\n"
				// and must be compared with a value produced the same way or trimmed.
				String keyhash = Base64.encodeToString(digest, Base64.DEFAULT);
				signEncryptStr = keyhash;
			}

		} catch (PackageManager.NameNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (NoSuchAlgorithmException e) {
			ThrowableExtension.printStackTrace(e);
		}

		return signEncryptStr;
	}

	/**
	 * 根据 包名 获取 启动的 Activity 的 name
	 * @param context
	 * @return
	 */
	public static final String getLauncherActivityName(Context context) {
		Context appContext = context.getApplicationContext();
		PackageManager pm = appContext.getPackageManager();
		String packageName = appContext.getPackageName();
		String launchActivityName = null;
		// This queries every MAIN/LAUNCHER activity on the device, not only this app's; the loop
		// below filters by package.
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		// sorts alphabetically
		Collections.sort(list, new ResolveInfo.DisplayNameComparator(pm));
		// The loop does not stop at the first match, so if this package has several launcher
		// entries the one whose label sorts last is returned; null if none matches.
		for (ResolveInfo info : list) {
			if (packageName.equals(info.activityInfo.packageName)) {
				launchActivityName = info.activityInfo.name;
			}
		}
		return launchActivityName;
	}

	/**
	 * 获取应用的名字
	 * @param context
	 * @return
	 */
	public static String getAppLabel(Context context){
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			Context appContext = context.getApplicationContext();
			packageManager = appContext.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(appContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}

		// getApplicationLabel returns a CharSequence, which is cast to String here rather than
		// converted with String.valueOf as getAppLabelText does.
		String appLabel = (String) packageManager.getApplicationLabel(applicationInfo);

		return appLabel;
	}

	/**
	 * 获取meta-inf value
	 * @param context
	 * @param name
	 * @return
	 */
	public static Object getApplicationMetaData(Context context, String name) {
		// A null context or empty key returns null before any PackageManager call.
		if (null == context || StringUtils.isEmpty(name)) {
			return null;
		}
		try {
			Object obj = null;

			Context appContext = context.getApplicationContext();
			// GET_META_DATA is needed; without that flag metaData is not filled in.
			ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo(
					appContext.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			if (null != ai && null != bundle && !bundle.isEmpty() && bundle.containsKey(name)) {
				// The value keeps the type the manifest parser gave it, e.g. android:value="123"
				// comes back as an Integer, so callers cast to match.
				obj = bundle.get(name);
			}
			return obj;
		} catch (PackageManager.NameNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			LogHelper.e(TAG, "getApplicationMetaData error = ", e);
		}
		return null;
	}

	/**
	 * 获取包名（project application id）
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context){
		// Unlike the other methods, this reads the name straight from the given context.
		return context.getPackageName();
	}

	/**
	 * 获取应用的版本号(integer)（build.gradle: versionCode）
	 * @param context
	 * @return
	 */
	public static String getVersionCode(Context context){
		String versionCode;
		try {
			Context appContext = context.getApplicationContext();
			PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
			// The int field is turned into text, e.g. 42 becomes "42"; a failed lookup gives "-1"
			// instead.
			versionCode = String.valueOf(packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			ThrowableExtension.printStackTrace(e);

			versionCode = String.valueOf(-1);
		}
		return versionCode;
	}

	/**
	 * 获取应用的版本名（build.gradle: VersionName）
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context){
		String versionName;
		try {
			Context appContext = context.getApplicationContext();
			PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
			versionName = String.valueOf(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			ThrowableExtension.printStackTrace(e);

			// A failed lookup gives the text "-1", the same sentinel getVersionCode uses.
			versionName = String.valueOf(-1);
		}
		return versionName;
	}

	/**
	 * 获取App 图标 ID
	 * @param context
	 * @return
	 */
	public static int getAppIconRes(Context context) {
		Context appContext = context.getApplicationContext();
		PackageManager pm = appContext.getPackageManager();
		int _appLabelRes = 0;
		try {
			// icon is the manifest's icon resource id; 0 is returned both when none is declared
			// and when the lookup fails.
			_appLabelRes = pm.getApplicationInfo(appContext.getPackageName(), 0).icon;
		} catch (PackageManager.NameNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}

		return _appLabelRes;
	}

	/**
	 * 获取App 名称 String
	 * @param context
	 * @return
	 */
	public static String getAppLabelText(Context context) {
		Context appContext = context.getApplicationContext();
		PackageManager pm = appContext.getPackageManager();
		String _appLabelString = null;
		try {
			// If the label is a literal string rather than a resource, labelRes is 0 and the label
			// is read from the application info instead.
			ApplicationInfo ai = pm.getPackageInfo(appContext.getPackageName(), 0).applicationInfo;
			int r_id = ai.labelRes;
			// Resolving labelRes through the app's Resources gives the label for the current
			// configuration, e.g. a localized string on a device set to another language.
			_appLabelString = r_id != 0 ? appContext.getResources().getString(r_id) : String.valueOf(pm.getApplicationLabel(ai));
		} catch (PackageManager.NameNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}

		// Null only when the package lookup throws.
		return _appLabelString;
	}


}
