/*
 * Builds the parameters of a server request as a String-to-String map. Every constructor first
 * fills shared device, app, user and campaign fields through putPublicParams, then copies the
 * caller's data on top, so a caller key equal to a public key replaces it. The constants are the
 * request field names. toString renders the whole map as a JSON object string, and getValue reads
 * one field with "" as the fallback.
 */
package com.lanrato.riversdk.core.model;

import android.os.Bundle;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.ad.AdPlugin;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request Parameters的摘要信息
 */
public class RequestEntity extends HashMap<String, String> implements Serializable{
	private static final long serialVersionUID = 3923922302930290L;
	public static final String AUTHTOKEN = "authToken";
    //登注册id
    public static final String UID = "uid";
    //用户注册用户名
    public static final String LOGINNAME = "loginName";
    //用户注册用户角色名
    public static final String ROLENAME = "roleName";
    //用户登注册录密码
    public static final String LOGINPWD = "loginPwd";
    public static final String SERVERID = "serverId";
    //用户登录服务器id
    public static final String SERVERCODE = "gameServerId";
    public static final String CUSTOMUSERID = "customUserId";
    //用户的gpid
    public static final String GPID = "gpid";
    //用户等级
    public static final String PLAYERLEVEL = "playerLevel";
    //用户的国家信息
    public static final String COUNTRY = "country";
    //用户的语言信息
    public static final String LANGUAGE = "language";
    //用户的操作系统
    public static final String OSVERSION = "osVersion";
    public static final String CHANNELID = "channelId";
    public static final String DEVICEMODEL = "deviceModel";
    // 游戏包名
    public static final String PACKAGENAME = "packageName";
    public static final String GAMEPAY = "gamePay";
    // 游戏币数量（字符串类型）
    public static final String STONE = "stone";
    public static final String LIST = "list";
    public static final String FRIEND_LIST = "friendList";
    //角色id
    public static final String ROLEID = "roleId";
    public static final String ROLELEVEL = "roleLevel";
    //sdk于gameserver之间的签名校验
    public static final String PLAYERSIGN = "playerSign";
    public static final String SIGN = "sign";
    // 本地货币名称
    public static final String LOCALCURRENCY = "localCurrency";
    // 支付渠道id
    public static final String MERCHANTID = "merchantId";
    //本次请求唯一标识
    public static final String REQUESTID = "requestId";
    public static final String APPLICATIONID = "applicationID";

    public static final String IDTOKEN = "idToken";
    //渠道商(google,facebook,twitter)
    public static final String PUBLISHPLATFORM = "publishPlatForm";
    public static final String JGPID = "jgPid";

	public static final String ID = "id";
    //用户的sdk游戏id
    public static final String GAMEID = "gameId";
	public static final String LOGINID = "loginId";
    public static final String LOGIN_ACCOUNT = "login_account";
    public static final String LOCALMONEY = "localMoney";
    public static final String PRODUCTID = "productId";
    public static final String ONESTORE_APPID = "appId";
    public static final String CPORDERID = "cpOrderId";
	public static final String ORDERID = "orderId";
    public static final String REMARK = "remark";
    //apptoken
    public static final String TOKEN = "token";
    public static final String TXID = "txid";
    public static final String CODE = "code";
    public static final String TYPE = "type";
    //参数额外信息
    public static final String DATA = "data";
    public static final String URLVER = "urlVer";
    public static final String TIMESTAMP = "timeStamp";

    public static final String URL = "url";

    // 广告商
    public static final String ADVERTISER = "advertiser";
    public static final String APPS = "apps";
    public static final String ANDROIDID = "androidid";
    public static final String DEVICEPLATE = "devicePlate";
    public static final String MAC = "mac";
    public static final String IMEI = "imei";
    public static final String RETRY = "retry";
    public static final String ERRORCODE = "errorCode";
    public static final String IP = "ip";
    public static final String ACTION = "action";
    public static final String NETTYPE = "netType";
    public static final String USERID = "userId";
    public static final String USER_MODE = "userMode";
    /**
     * These snake_case names are separate entries from the camelCase GAMEID, ROLENAME, ROLEID and
     * ROLELEVEL.
     */
    public static final String GAME_ID = "game_id";
    public static final String ROLE_NAME = "role_name";
    public static final String ROLE_ID = "role_id";
    public static final String ROLE_LEVEL = "role_level";

    /**
     * Private, like RATIO and BATTERY: only putPublicParams writes these fields.
     */
    private static final String TIMEZONE = "timeZone";
    /**
     * Same string as ONESTORE_APPID, so both constants address a single map entry.
     */
    public static final String APPID = "appId";


    public static final String BUSINESSTOKEN = "businessToken";
    public static final String LOGINTOKEN = "loginToken";
    //FCM推送的申请结果
    public static final String FIREBASETOKEN = "firebaseToken";
    private static final String RATIO = "ratio";

    public static final String FIREBASEPROJECTID = "firebaseProjectId";

    public static final String GAMECODE = "gameCode";

    //sdk版本号
    public static final String SDKVERSION = "sdkVersion";
    public static final String SDKVERSION_NAME = "sdkVersionName";

    public static final String APP_LANGUAGE = "appLanguage";

    public static final String MSG = "msg";
    private static final String BATTERY = "battery";
    /**
     * Differs from TIMESTAMP only in letter case. Map and JSON keys are case-sensitive, so these
     * are two distinct fields.
     */
    public static final String FB_TIMESTAMP = "timestamp";
    public static final String SDKCHANNEL = "sdkChannel";
    public static final String IS_FIRST = "isFirst";
    public static final String IS_DBLINK = "Isdblink";
    public static final String BINDACCOUNT = "bindAccount";
    public static final String AUTHSECRET = "authSecret";
    public static final String DATASIGNATURE = "dataSignature";
    public static final String DEVICE = "device";

    public static final String CID = "cid";
    /**
     * Sent as the CID value only when PurchaseDao reports a pre-registration origin.
     */
    public static final String CID_FROM_PRE_REGISTER = "1688";

    public static final String THIRDPLATFORM = "thirdPlatForm";
    public static final String DEEP_LINK_URL = "deepLinkURL";
    public static final String ACCESSTOKEN = "accessToken";

    public static final String REWARD_ID= "rewardId";

    public static final String REWARD_LIST= "reward_list";
    public static final String IS_REWARD= "isReward";

    public static final String PURCHASEDATA = "purchaseData";

    public static final String REWARD_TYPE= "rewardType";

    public static final String DIFFERENCE= "difference";

    public static final String CONFIG_ID = "config_id";

    public static final String RECORD_LIST ="record_list";

    public static final String SEND_ID = "SEND_ID";

    public static final String SHARE_TYPE="shareType";

    public static final String PTCODE="ptCode";

    public static final String POST_ID="postId";

    public static final String INVITEES="invitees";

    public static final String PURCHASE_TYPE="purchaseType";

    public static final String ACHIEVEMENTID = "achievementId";

    /**
     * Same string as CODE, so putting either one overwrites the other.
     */
    public static final String AUTHCODE = "code";
    public static final String LOGINACCOUNT = "loginAccount";
    public static final String PACKAGEVERSION = "packageVersion";
    public static final String PARAMS = "params";
    public static final String PHONEMODEL = "phoneModel";
    public static final String PLAYERID = "playerId";
    public static final String PW = "pw";
    public static final String SID = "sid";
    public static final String TS = "ts";
    public static final String UEANDROIDID = "ueAndroidId";
    public static final String USER = "user";



    /**
     * Holds only the public parameters until the caller adds more.
     */
    public RequestEntity() {
		//自动将已有参数存入RequestEntity中
		putPublicParams();
	}

	/**
	 * extras must not be null. Each value is stored as its String.valueOf text, so a null extra
	 * becomes "null" and a nested object becomes its toString.
	 */
	public RequestEntity(Bundle extras) {
		putPublicParams();
		Set<String> keysSet = extras.keySet();
		for (String key : keysSet) {
			String value = String.valueOf(extras.get(key));
			if (value == null || value.isEmpty()) {
				put(key, "");
			} else {
				put(key, value);
			}
		}
	}

	/**
	 * map must not be null. Values become their String.valueOf text, e.g. Integer 3 becomes "3"
	 * and null becomes "null".
	 */
	public RequestEntity(Map<String, Object> map) {
		putPublicParams();
		Set<String> keysSet = map.keySet();
		for (String key : keysSet) {
			Object temp = null;
			String value = null;
			temp = map.get(key);
			value = String.valueOf(temp);
			if (value == null || value.isEmpty()) {
				put(key, "");
			} else {
				put(key, value);
			}
		}
	}

	/**
	 * 将json字符串中的参数存入
	 * 
	 * @param jsonString
	 *            json对象
	 */
	public RequestEntity(String jsonString) {
		putPublicParams();
		try {
			// A parse failure is only logged, leaving just the public parameters. Null JSON values
			// are stored as "null". An empty object makes names() return null and adds no keys.
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonArray = jsonObject.names();
			int length = jsonArray == null ? 0 : jsonArray.length();
			for (int i = 0; i < length; i++) {
				String key = jsonArray.get(i).toString();
				// opt returns nested objects and arrays, which are stored as JSON text; {"a":[1]}
				// stores a as "[1]" and a number 2 as "2".
				put(key,String.valueOf(jsonObject.opt(key)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every value is read from singletons at construction time, so before SdkInfo.init runs the
	 * SdkInfo fields come out as their defaults (mostly ""). Keys are paired with getters here by
	 * position, not by name, so check each pairing when editing.
	 */
	private void putPublicParams() {
		put(GPID, SdkInfo.getInstance().getGpid());
		put(PACKAGENAME, SdkInfo.getInstance().getPackageName());
		// The MAC field carries SdkInfo's app version, IMEI carries the Android id and NETTYPE
		// carries getAppChannel's value.
		put(MAC, SdkInfo.getInstance().getAppVersion());
		put(PACKAGEVERSION, SdkInfo.getInstance().getPackageVersion());
		// PUBLISHPLATFORM and CHANNELID receive the same bundle entry.
		put(PUBLISHPLATFORM, SdkInfo.getInstance().getBundle().getStringData("RiverSDK.PublishPlatform"));
		put(PHONEMODEL, SdkInfo.getInstance().getPhoneModel());
		// ANDROIDID gets the encrypted device id and UEANDROIDID the plain one.
		put(ANDROIDID, SdkInfo.getInstance().getEncryptedDeviceId());
		put(UEANDROIDID, SdkInfo.getInstance().getDeviceId());
		put(IMEI, SdkInfo.getInstance().getAndroidId());
		put(NETTYPE, SdkInfo.getInstance().getAppChannel());
		put(APPS, AdPlugin.getInstance().getAppsFlyerUid());

		put(CUSTOMUSERID, SdkInfo.getInstance().getCustomUserId());
		put(LANGUAGE, SdkInfo.getInstance().getLanguage());
		put(COUNTRY, SdkInfo.getInstance().getCountry());
		put(OSVERSION, SdkInfo.getInstance().getOsVersion());
		put(SDKVERSION, SdkInfo.getInstance().getSdkVersion());
		put(SDKVERSION_NAME, SdkInfo.getInstance().getVersionName());

		put(PTCODE, SdkInfo.getInstance().getSdkParams().getStringData("PTCODE"));
		put(DEVICEPLATE, SdkInfo.getInstance().getManufacturer());
		put(CHANNELID, SdkInfo.getInstance().getBundle().getStringData("RiverSDK.PublishPlatform"));

		put(TIMEZONE, SdkInfo.getInstance().getTimeZone());
		put(BATTERY, SdkInfo.getInstance().getBattery());
		put(RATIO, SdkInfo.getInstance().getRatio());

		// Booleans are sent as the text "true" or "false".
		put(IS_FIRST, String.valueOf(UserInfoManager.getInstance().getFirstLogonFlag()));
		put(IS_DBLINK, String.valueOf(UserInfoManager.getInstance().getDeeplinkFlag()));
		put(DEEP_LINK_URL, UserInfoManager.getInstance().getDeeplinkUrl());
		put(APP_LANGUAGE, UserInfoManager.getInstance().getAppLanguage());
		//第三方平台
		put(THIRDPLATFORM, UserInfoManager.getInstance().getThirdPlatform());
		// getPtCode is copied in SdkInfo.init from the same PTCODE config entry used a few lines
		// up, so the two fields normally match.
		put(ADVERTISER, SdkInfo.getInstance().getPtCode());
		put(USER_MODE, SdkInfo.getInstance().getSdkParams().getStringData("USER_MODE"));
		// CID is added only for pre-registration installs; otherwise the key is absent rather than
		// empty.
		if(new PurchaseDao().isFromPreRegister(RiverSDKApplicationProxy.getApplication().getApplicationContext())) {
			put(CID, CID_FROM_PRE_REGISTER);
		}
		put(JGPID, SdkInfo.getInstance().getBundle().getStringData("RiverSDK.Pid"));
	}

	/**
	 * 转成json格式
	 */
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		// The constructors always add the public keys, so this "{}" branch is reached only after
		// clear or removals.
		if (isEmpty()) {
			stringBuilder.append("{}");
			return stringBuilder.toString();
		}

		JSONObject jsonObject = new JSONObject();
		Set<Map.Entry<String, String>> entries = this.entrySet();
		for (Iterator<Map.Entry<String, String>> iterator = entries
				.iterator(); iterator.hasNext();) {
			Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			String value = entry.getValue();
			try {
				// org.json drops the key when the value is null, so fields whose getter returned
				// null are missing from the JSON. A null key throws, and that entry is logged and
				// skipped.
				jsonObject.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		stringBuilder.append(jsonObject.toString());
		return stringBuilder.toString();
	}

    /**
     * 参数值获取
     * @param key
     */
    public String getValue(String key) {
        // A null, empty or missing key gives "", as does a stored null.
        if (!StringUtils.isNotEmpty(key) || !containsKey(key)) {
            return "";
        }

        return get(key) == null ? "" : get(key).toString();
    }
}
