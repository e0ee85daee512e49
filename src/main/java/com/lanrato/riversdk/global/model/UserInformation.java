package com.lanrato.riversdk.global.model;

import android.content.Context;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;

/**
 *
 *  用户信息缓存类，字段为空时从本地存储读取
 */
public class UserInformation {

	public static final String TAG = "GlobalUserInformation";

	private static volatile UserInformation instance = null;
	private static byte[] lock = new byte[0];

	private boolean initialized = false;
	private String accountId = "";
	private String nickName = "";
	private String email = "";
	private String phone = "";
	private String token = "";
	private String sessionKey = "";
	private String country = "";
	private String language = "";
	private String avatarUrl = "";
	private String bindState = "";
	private String region = "";
	private String zone = "";
	private String displayName = "";
	private String loginType = "";
	private String userCode;
	private String extraData = "";

	private GlobalLoginDao loginManager = GlobalLoginDao.getInstance();
	private Context context;

	private UserInformation() {
	}

	public static UserInformation getInstance() {

		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new UserInformation();
				}
			}
		}

		return instance;
	}

	public void init(Context context) {
		if (this.context == null) {
			this.context = context.getApplicationContext();
		}
		if (loginManager == null) {
			loginManager = GlobalLoginDao.getInstance();
		}
		if (!initialized) {
		}
	}

	public void clear() {
		accountId = "";
		nickName = "";
		email = "";
		phone = "";
		token = "";
		sessionKey = "";
		country = "";
		language = "";
		avatarUrl = "";
		bindState = "";
		region = "";
		zone = "";
		displayName = "";
		loginType = "";
		extraData = "";
		userCode = "";
	}

	public String getAccountId() {
		if (StringUtils.isEmpty(accountId) && context != null && loginManager != null){
			accountId = loginManager.getGpBindState(context);
		}
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}


	public String getNickName() {
		if (StringUtils.isEmpty(nickName) && context != null && loginManager != null){
			nickName = loginManager.getFbBindState(context);
		}
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}


	public String getEmail() {
		if (StringUtils.isEmpty(email) && context != null && loginManager != null){
			email = loginManager.getTwBindState(context);
		}
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}


	public String getPhone() {
		if (StringUtils.isEmpty(phone) && context != null && loginManager != null){
			phone = loginManager.getLineBindState(context);
		}
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}


	public String getToken() {
		if (StringUtils.isEmpty(token) && context != null && loginManager != null){
			token = loginManager.getNaverBindState(context);
		}
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}



	public String getSessionKey() {
		if (StringUtils.isEmpty(sessionKey) && context != null && loginManager != null){
			sessionKey = loginManager.getGpName(context);
		}
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}


	public String getCountry() {
		if (StringUtils.isEmpty(country) && context != null && loginManager != null){
			country = loginManager.getFbName(context);
		}
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}


	public String getLanguage() {
		if (StringUtils.isEmpty(language) && context != null && loginManager != null){
			language = loginManager.getTwName(context);
		}
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}


	public String getAvatarUrl() {
		if (StringUtils.isEmpty(avatarUrl) && context != null && loginManager != null){
			avatarUrl = loginManager.getLineName(context);
		}
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}


	public String getBindState() {
		if (StringUtils.isEmpty(bindState) && context != null && loginManager != null){
			bindState = loginManager.getNaverName(context);
		}
		return bindState;
	}

	public void setBindState(String bindState) {
		this.bindState = bindState;
	}

	public String getRegion() {
		if (StringUtils.isEmpty(region) && context != null && loginManager != null){
			region = loginManager.getGpAccount(context);
		}
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}


	public String getZone() {
		if (StringUtils.isEmpty(zone) && context != null && loginManager != null){
			zone = loginManager.getFbAccount(context);
		}
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}


	public String getDisplayName() {
		if (StringUtils.isEmpty(displayName) && context != null && loginManager != null){
			displayName = loginManager.getTwAccount(context);
		}
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getLoginType() {
		if (StringUtils.isEmpty(loginType) && context != null && loginManager != null){
			loginType = loginManager.getLineAccount(context);
		}
		return loginType;
	}


	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public String getExtraData() {
		if (StringUtils.isEmpty(extraData) && context != null && loginManager != null){
			extraData = loginManager.getNaverAccount(context);
		}
		return extraData;
	}



	public String getUserCode() {
		if (StringUtils.isEmpty(userCode) && context != null && loginManager != null){
			userCode = loginManager.getDisplayName(context);
		}
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

}
