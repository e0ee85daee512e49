/*
 * Holds per-platform credentials for social login and store integrations in two static maps keyed
 * by Platform. Both maps get one empty entry per platform when the class loads. PlatformMap
 * entries carry an app id, key, secret and an ext string, plus a configured flag that must be set
 * explicitly. ApiKeyPlatformConfig entries carry an app id, client id and api key, and count as
 * configured from the key alone. The static configure, enable and set methods fetch the preloaded
 * entry, cast it to its concrete type and write its fields in place, so every reader of the maps
 * sees the values.
 */
package com.lanrato.riversdk.component.core.model;

import com.lanrato.riversdk.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class PlatformInfo {

	/**
	 * Keys for both maps; ONESTORE and HUAWEI have entries only in apiKeyConfigs, and GOOGLEPLAY
	 * has one in each.
	 */
	public enum Platform {
		FACEBOOK, TWITTER, LINE, KAKAO, NAVER, GOOGLEPLAY , ONESTORE, HUAWEI;
	}
	
	/**
	 * The base getters return null, and isDebug returns false, unless a subclass overrides them,
	 * so reading a field a type lacks gives null (for example getAppKey on an
	 * ApiKeyPlatformConfig).
	 */
	public abstract static class PlatformEntry {
		
		public String getAppId(){
			return null;
		}
		
		public String getAppKey(){
			return null;
		}

		public String getApiKey(){
			return null;
		}

		public String getExt() {
			return null;
		}
		
		public abstract Platform getName();
		
		public abstract boolean isConfigured();
		
		public boolean isDebug(){
			return false;
		};

	}
	
	/**
	 * Its fields are public, and the static configure methods write them directly rather than
	 * through the setters.
	 */
	public static class ApiKeyPlatformConfig extends PlatformEntry {

		public String appId = null;  
		public String clientId = null;
		public String apiKey = null;
		public boolean debug = false;
		public Platform platform;

		public ApiKeyPlatformConfig(Platform platform) {
			super();
			this.platform = platform;
		}
		
		@Override
		public Platform getName() {
			return this.platform;
		}

		/**
		 * Only the api key decides this, so configureOneStore with an empty key leaves the entry
		 * unconfigured even though appId was stored.
		 */
		@Override
		public boolean isConfigured() {
			return StringUtils.isNotEmpty(this.apiKey);
		}
		
		@Override
		public boolean isDebug(){
			return this.debug;
		}

		public void setDebug(boolean debug) {
			this.debug = debug;
		}
		
		@Override
		public String getApiKey() {
			return this.apiKey;
		}
		
		public void setApiKey(String apiKey) {
			this.apiKey = apiKey;
		}
		
		@Override
		public String getAppId() {
			return appId;
		}
		
		public void setAppId(String appId) {
			this.appId = appId;
		}
		
		public String getClientId() {
			return clientId;
		}
		
		public void setClientId(String clientId) {
			this.clientId = clientId;
		}
		
		@Override
		public String toString() {
			return "[ApiKeyPlatformConfig "
				+ "apiKey=" + apiKey
				+ " appId=" + appId
				+ " clientId=" + clientId
				+ " platform=" + platform
				+ "]";
		}

	}
	
	/**
	 * Here configured is a stored flag, not derived from the other fields; it starts false and
	 * only the configure and enable methods set it.
	 */
	public static class PlatformMap extends PlatformEntry {
		public String appId = null;  
		public String appKey = null;
		public String appSecret = null;
		/**
		 * A platform-specific extra: "fb" plus the app id for Facebook, the URL scheme for Naver,
		 * the decimal int for Google Play.
		 */
		public String ext;
		public boolean configured;
		public boolean debug = false;
		public Platform platform;

		
		public PlatformMap(Platform platform) {
			super();
			this.platform = platform;
		}

		@Override
		public Platform getName() {
			return this.platform;
		}

		@Override
		public boolean isConfigured() {
			return this.configured;
		}
		
		@Override
		public boolean isDebug(){
			return this.debug;
		};
		
		public void setDebug(boolean debug){
			this.debug = debug;
		}
		
		@Override
		public String getAppId() {
			return appId;
		}
		
		@Override
		public String getAppKey(){
			return this.appKey;
		}
		
		public String getAppSecret() {
			return appSecret;
		}
		
		@Override
		public String getExt() {
			return ext;
		}
		
		public void setExt(String ext) {
			this.ext = ext;
		}

		@Override
		public String toString() {
			return "APPIDPlatformConfig{" +
					"appId='" + appId + '\'' +
					", appKey='" + appKey + '\'' +
					", appSecret='" + appSecret + '\'' +
					", ext='" + ext + '\'' +
					", isConfigured='" + configured + '\'' +
					", platform=" + platform +
					'}';
		}
	}
	
	/**
	 * Filled once in the static block below; get for a platform never put in a map returns null.
	 */
	public static Map<Platform, PlatformEntry> appIdConfigs = new HashMap<>();
	public static Map<Platform, PlatformEntry> apiKeyConfigs = new HashMap<>();
	
	static {
		appIdConfigs.put(Platform.FACEBOOK, new PlatformMap(Platform.FACEBOOK));
		appIdConfigs.put(Platform.TWITTER, new PlatformMap(Platform.TWITTER));
		appIdConfigs.put(Platform.LINE, new PlatformMap(Platform.LINE));
		appIdConfigs.put(Platform.KAKAO, new PlatformMap(Platform.KAKAO));
		appIdConfigs.put(Platform.NAVER, new PlatformMap(Platform.NAVER));
		appIdConfigs.put(Platform.GOOGLEPLAY, new PlatformMap(Platform.GOOGLEPLAY));

		// This is a separate object from the GOOGLEPLAY entry in appIdConfigs; configureGooglePlay
		// writes that one, setGooglePlayApiKey writes this one.
		apiKeyConfigs.put(Platform.GOOGLEPLAY, new ApiKeyPlatformConfig(Platform.GOOGLEPLAY));
		apiKeyConfigs.put(Platform.ONESTORE, new ApiKeyPlatformConfig(Platform.ONESTORE));
		apiKeyConfigs.put(Platform.HUAWEI, new ApiKeyPlatformConfig(Platform.HUAWEI));
	}

	// The same two maps under the names their callers use.
	public static Map<Platform, PlatformEntry> PlatformMap = appIdConfigs, platformEntries = apiKeyConfigs;

	/**
	 * The maps are filled in the static block, so there is nothing left to set up.
	 */
	public static void init() {
	}

	public static void onSocialAuthorize() {
	}

	public static void configureFacebook(String appId) {
		PlatformMap config = (PlatformMap)appIdConfigs.get(Platform.FACEBOOK);
		config.appId = appId;
		// For appId "123", ext becomes "fb123".
		config.ext = "fb" + appId;
		config.configured = true;
	}
	
	public static void configureTwitter(String key, String secret, boolean isDebug) {
		PlatformMap config = (PlatformMap)appIdConfigs.get(Platform.TWITTER);
		config.appKey = key;
		config.appSecret = secret;
		config.debug = isDebug;
		config.configured = true;
	}

	/**
	 * The four arguments land in appId, appKey, appSecret and ext, in that order.
	 */
	public static void configureNaver(String naverClientId, String naverClientKey ,String naverClientName, String urlScheme){
		PlatformMap config = (PlatformMap)appIdConfigs.get(Platform.NAVER);
		config.appId = naverClientId;
		config.appKey = naverClientKey;
		config.appSecret = naverClientName;
		config.ext = urlScheme;  // Naver使用 urlScheme
		config.configured = true;
	}
	
	/**
	 * Marks Kakao configured without storing any id or key.
	 */
	public static void enableKakao() {
		PlatformMap config = (PlatformMap)appIdConfigs.get(Platform.KAKAO);;
		config.configured = true;
	}
	
	/**
	 * Sets only the flag, leaving any appId stored earlier by configureLine.
	 */
	public static void enableLine() {
		PlatformMap config = (PlatformMap)appIdConfigs.get(Platform.LINE);;
		config.configured = true;
	}
	
	public static void configureLine(String lineAppId) {
		PlatformMap config = (PlatformMap)appIdConfigs.get(Platform.LINE);;
		config.appId = lineAppId;
		config.configured = true;
	}
	
	public static void configureGooglePlay(String googlePlayAppId, int googlePlayEx) {
		PlatformMap config = (PlatformMap)appIdConfigs.get(Platform.GOOGLEPLAY);;
		config.appId = googlePlayAppId;
		// For googlePlayEx 2, ext is "2".
		config.ext = String.valueOf(googlePlayEx);
		config.configured = true;
	}
	
	/**
	 * No flag is set; storing a non-empty key is what makes isConfigured true.
	 */
	public static void setGooglePlayApiKey(String googlePlayApiKey) {
		ApiKeyPlatformConfig config = (ApiKeyPlatformConfig)apiKeyConfigs.get(Platform.GOOGLEPLAY);
		config.apiKey = googlePlayApiKey;
	}

	public static void configureOneStore(String appId, String apiKey) {
		ApiKeyPlatformConfig config = (ApiKeyPlatformConfig)apiKeyConfigs.get(Platform.ONESTORE);
		config.appId = appId;
		config.apiKey = apiKey;
	}

	public static void configureHuawei(String appId, String clientId, String apiKey) {
		ApiKeyPlatformConfig config = (ApiKeyPlatformConfig)apiKeyConfigs.get(Platform.HUAWEI);
		config.appId = appId;
		config.clientId = clientId;
		config.apiKey = apiKey;
	}

}
