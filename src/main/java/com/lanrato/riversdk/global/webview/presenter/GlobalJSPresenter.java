/*
 * Handles web page requests natively: each public method parses the page's JSON parameter string,
 * returns after only logging if it is not valid JSON, and then binds or switches an account, opens
 * a URL, starts payment, copies text, logs out or closes the page. Bind, switch and page-info
 * results go back through an OnFinishedListener as a JSON string from buildJsParams, carrying
 * current bind states, user details, supported login types and the login URL plus a result code
 * and message. A successful switch first answers the page, then notifies the registered SWITCH
 * callback and tears the page down.
 */
package com.lanrato.riversdk.global.webview.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.facebook.AccessToken;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.callback.SDKCallback2;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.firebase.storage.PrefsStorage;
import com.lanrato.riversdk.core.activity.WebViewBackHelper;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.businessutil.LoginButtonFactory;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;
import com.lanrato.riversdk.global.login.manager.GlobalBindManager;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.model.BindInfo;
import com.lanrato.riversdk.global.model.PlatBindInfo;
import com.lanrato.riversdk.global.model.UserInfo2;
import com.lanrato.riversdk.global.model.UserInformation;
import com.lanrato.riversdk.global.purchase.impl.PurchaseManager;
import com.lanrato.riversdk.global.webview.utils.GlobalWebParams;
import com.lanrato.riversdk.global.webview.utils.GlobalWebViewUtil;
import com.lanrato.riversdk.global.webview.model.JSParams;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GlobalJSPresenter extends WebViewBackHelper {

    public static final String TAG = "GlobalJSPresenter";

    public static final String CALLBACK_KEY = "callback";
    public static final String TYPE_KEY = "type";
    public static final String CODE_KEY = "code";
    public static final String EXTEND_KEY = "extend";
    public static final String PW_KEY = "pw";
    public static final String URL_KEY = "url";
    public static final String WAY_KEY = "way";
    /**
     * Not a key but the value of WAY_KEY that selects Google Play payment in startPayPage.
     */
    public static final String GOOGLE_PAY_KEY = "googlePay";
    public static final String THIRD_TYPE_KEY = "thridType";
    public static final String CONTENT_KEY = "content";
    public static final String LOGIN_DIR_KEY = "loginDir";
    public static final String APPEND_PARAMS_KEY = "appendParams";

    /**
     * The params only supply the callback name; the reply is always code 1 with the localized
     * init-success message.
     */
    public void initPageInfo(Activity activity, String params, OnFinishedListener listener) {
        LogHelper.i(TAG, "initPageInfo params = " + params);
        String callback;

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(params);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "initPageInfo Exception = " + e);
            return;
        }
        // optString yields an empty string when the key is missing, so the listener may receive an
        // empty callback name.
        callback = jsonObject.optString(CALLBACK_KEY);
        // activity must be non-null here because its resources are read.
        String jsParams = buildJsParams(activity, 1, activity.getString(ResourceUtils.getStringId(activity, "g1_sdk_init_success")));
        LogHelper.d(TAG, "initPageInfo callback js params = " + jsParams);
        listener.onFinished(callback, jsParams);
    }

    public void bindAccount(Activity activity, String params, OnFinishedListener listener) {
        LogHelper.i(TAG, "bindAccount params = " + params);
        String callback;

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(params);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "bindAccount Exception = " + e);
            return;
        }
        callback = jsonObject.optString(CALLBACK_KEY);
        // A missing or unknown type is not rejected here; parseUserType turns it into NULL_TYPE.
        String type = jsonObject.optString(TYPE_KEY);
        // 绑定新平台
        bindPlatAccount(activity, type, callback, listener);
    }

    /**
     * All three outcomes answer the same page callback: error and failure pass the manager's code
     * and message through, success reports code 1.
     */
    private void bindPlatAccount(final Activity activity, String platType, final String callback, final OnFinishedListener listener) {
        UserType userType = parseUserType(platType);
        GlobalBindManager.getInstance().bindAccount(activity, userType, new ResultCallback2<Map<String, String>>() {

            @Override
            public void onError(int code, String msg) {
                String jsParams = buildJsParams(activity, code, msg);
                listener.onFinished(callback, jsParams);
            }

            @Override
            public void onFailure(int code, String msg) {
                String jsParams = buildJsParams(activity, code, msg);
                listener.onFinished(callback, jsParams);
            }

            @Override
            public void onSuccess(int code, Map<String, String> successMap) {
                // Null if the map has no msg entry; default Gson then leaves msg out of the JSON.
                String msg = successMap.get("msg");
                String jsParams = buildJsParams(activity, 1, msg);
                LogHelper.e(TAG, "bindPlat jsParams = " + jsParams);
                listener.onFinished(callback, jsParams);
            }

        });
    }

    public void switchAccount(Activity activity, String params, OnFinishedListener listener) {
        // 参数中含迁移码密码，不写入日志
        LogHelper.i(TAG, "switchAccount");
        String callback;
        String extend;
        String pw;
        String platType;

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(params);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "reward Exception = " + e);
            return;
        }
        callback = jsonObject.optString(CALLBACK_KEY);
        platType = jsonObject.optString(TYPE_KEY);
        extend = jsonObject.optString(EXTEND_KEY);
        pw = jsonObject.optString(PW_KEY);
        // 切换账号
        switchPlatAccount(activity, platType, extend, pw, callback, listener);
    }

    /**
     * The migrate code and password always go into the bundle, as empty strings when the page
     * omitted them.
     */
    private void switchPlatAccount(final Activity activity, String platType, String migrateCode, String migratePwd, final String callback, final OnFinishedListener listener) {
        UserType userType = parseUserType(platType);
        int loginBehavior = 1;
        // Example: type "fb" with a current Facebook access token gives loginBehavior 2; every
        // other case keeps 1.
        if (UserType.FACEBOOK_TYPE == userType && AccessToken.getCurrentAccessToken() != null) {
            loginBehavior = 2;
        }

        DataBundle dataBundle = new DataBundle();
        dataBundle.putStringData("USERTYPE", userType.toString());
        dataBundle.putIntData("FB_LOGINBEHAVIOR", loginBehavior);
        dataBundle.putStringData("MIGRATE_CODE", migrateCode);
        dataBundle.putStringData("MIGRATE_CODE_PWD", migratePwd);

        GlobalLoginManager.getInstance().switchAccount(activity, dataBundle, new ResultCallback2<Map<String, String>>() {
            @Override
            public void onError(int code, String msg) {
                String jsParams = buildJsParams(activity, code, msg);
                listener.onFinished(callback, jsParams);
            }

            @Override
            public void onFailure(int code, String msg) {
                String jsParams = buildJsParams(activity, code, msg);
                listener.onFinished(callback, jsParams);
            }

            @Override
            public void onSuccess(int code, final Map<String, String> successMap) {

                String msg = successMap.get("msg");
                String jsParams = buildJsParams(activity, 1, msg);
                // The page is answered before notifySwitchResult runs, because that call hides the
                // content view and finishes the activity hosting the page.
                listener.onFinished(callback, jsParams);

                String switchSuccess = activity.getString(ResourceUtils.getStringId(activity, "g1_sdk_switch_account_success"));
                notifySwitchResult(activity, 1, switchSuccess, successMap);
            }
        });
    }

    /**
     * Does nothing when no SWITCH callback is registered, so the activity is then not finished.
     * With code 1 the manager converts the success map and delivers it to the callback, then the
     * page is torn down; any other code reports result 0 with only the message.
     */
    public void notifySwitchResult(final Activity activity, int code, String msg, Map<String, String> successMap) {
        SDKCallback2 callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH);
        if (callback != null) {
            if (code == 1) {
                GlobalLoginManager.getInstance().convertLoginResult(successMap, callback);
                dismissAndFinish(activity);
            } else {
                Map<String, String> resultMap = new HashMap<>();
                resultMap.put("msg", msg);
                callback.onResult(0, resultMap);
            }
        }
    }

    /**
     * The content view is hidden at once, but the activity is finished only when the welcome
     * banner reports it is done; a null activity skips both.
     */
    private void dismissAndFinish(final Activity activity) {
        if (activity != null) {
            // 隐藏内容视图
            View decor = activity.getWindow().getDecorView();
            View decorChild = decor.findViewById(android.R.id.content);
            decorChild.setVisibility(View.GONE);

            // 显示登录界面，结束后关闭当前Activity
            GlobalLoginManager.getInstance().showWelcomeBannerWithListener(activity, new WelcomeDialog.OnFinishedListener() {
                @Override
                public void onFinished() {
                    activity.finish();
                }
            });
        }
    }

    /**
     * Reads bind and user state at call time, so after a bind or switch the page sees whatever
     * UserInformation and UserInfoManager hold when the callback fires. Platforms are listed in
     * the fixed order gp, fb, tw, gc, ln, nv; gc always has empty state and name, gp an empty
     * name, nv an empty state. The code is sent as a string, e.g. 1 becomes "1".
     */
    private String buildJsParams(Activity activity, int code, String msg) {
        List<PlatBindInfo> usersList = new ArrayList<>();

        usersList.add(new PlatBindInfo("gp", UserInformation.getInstance().getGpBindState(), ""));
        usersList.add(new PlatBindInfo("fb", UserInformation.getInstance().getFbBindState(), UserInformation.getInstance().getFbName()));
        usersList.add(new PlatBindInfo("tw", UserInformation.getInstance().getTwBindState(), UserInformation.getInstance().getTwName()));
        usersList.add(new PlatBindInfo("gc", "", ""));
        usersList.add(new PlatBindInfo("ln", UserInformation.getInstance().getLineBindState(), UserInformation.getInstance().getLineName()));
        usersList.add(new PlatBindInfo("nv", "", UserInformation.getInstance().getNaverName()));

        UserInfo2 userinfo = new UserInfo2("", UserInfoManager.getInstance().getServerCode(),
                "", UserInfoManager.getInstance().getRoleName(), UserInfoManager.getInstance().getUserId(), UserInfoManager.getInstance().getAccount());


        BindInfo bindInfo = new BindInfo();
        bindInfo.setBind_info(usersList);
        bindInfo.setUserInfo(userinfo);
        bindInfo.setBind_support(LoginButtonFactory.getThirdLoginTypes(activity));
        bindInfo.setLoginPath(GlobalWebParams.getLoginUrl());

        JSParams jsParams = new JSParams();
        jsParams.setData(bindInfo);
        jsParams.setMsg(msg);
        jsParams.setResult(String.valueOf(code));

        // Default Gson leaves out null fields, so null names or messages are absent from the JSON
        // rather than written as null.
        Gson gson = new Gson();
        return gson.toJson(jsParams);
    }

    /**
     * Exact, case-sensitive match on the short codes; anything else, including null or empty,
     * gives NULL_TYPE. Example: "mg" gives MIGRATE_CODE, "FB" gives NULL_TYPE.
     */
    private UserType parseUserType(String thridType) {
        UserType userType = UserType.NULL_TYPE;
        if ("fb".equals(thridType)) {
            userType = UserType.FACEBOOK_TYPE;
        } else if ("tw".equals(thridType)) {
            userType = UserType.TWITTER_TYPE;
        } else if ("gp".equals(thridType)) {
            userType = UserType.GOOGLE_TYPE;
        } else if ("mg".equals(thridType)) {
            userType = UserType.MIGRATE_CODE;
        } else if ("ln".equals(thridType)) {
            userType = UserType.LINE_TYPE;
        } else if ("nv".equals(thridType)) {
            userType = UserType.NAVER_TYPE;
        }

        return userType;
    }

    /*
     *  url：新开页面打开url
     *  appendParams：传入1则需要客户端拼接参数
     *  loginDir：传入1则转为登录跳转地址
     */
    public void openBrowser(Activity activity, String params) {
        LogHelper.i(TAG, "openBrowser params = " + params);
        String url;
        int loginDir;
        int bAppendParms;

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(params);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "openBrowser Exception = " + e);
            return;
        }
        // A missing url becomes an empty string and is still passed on.
        url = jsonObject.optString(URL_KEY);
        // optInt defaults to 0 and also accepts numeric strings such as "1".
        loginDir = jsonObject.optInt(LOGIN_DIR_KEY, 0);
        bAppendParms = jsonObject.optInt(APPEND_PARAMS_KEY, 0);
        // Order matters: parameters are appended first, then the result is wrapped as the login
        // forward target, so with both flags set the forwarded URL already carries them. Only the
        // value 1 enables each step.
        if (bAppendParms == 1) {
            url = GlobalWebParams.getWebUrl(url);
        }
        if (loginDir == 1) {
            url = GlobalWebParams.getLoginUrlForward(url);
        }
        GlobalWebViewUtil.showUrl(activity, url);
    }

    /**
     * The SWITCH callback is fetched up front so the logout result reaches it. Errors and failures
     * are only logged; nothing is sent back and the activity stays open.
     */
    public void logout(Activity activity) {
        final SDKCallback2 callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH);
        GlobalLoginManager.getInstance().logout(activity, UserInfoManager.getInstance().getUserType(), new ResultCallback2<Map<String, String>>() {
            @Override
            public void onError(int i, String s) {
                LogHelper.e(TAG, "changeAccount error! msg=" + s);

            }

            @Override
            public void onFailure(int i, String s) {
                LogHelper.e(TAG, "changeAccount fail! msg=" + s);
            }

            @Override
            public void onSuccess(int i, Map<String, String> loginResultMap) {
                LogHelper.i(TAG, "changeAccount success!");
                // On success the stored FCM token is cleared and the activity finished before the
                // map is marked isLogout=1 and passed on with the manager's code; the map must be
                // mutable for the put.
                PrefsStorage.getInstance().setFcmToken(activity.getApplicationContext(),"");
                activity.finish();
                loginResultMap.put("isLogout", "1");
                if (callback != null) {
                    callback.onResult(i, loginResultMap);
                }
            }
        });
    }

    // 打开充值
    public void startPayPage(Activity activity, String params, PurchaseInfo purchaseInfo) {
        LogHelper.i(TAG, "openRecharge params = " + params);
        String way;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(params);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "openRecharge Exception = " + e);
            return;
        }

        way = jsonObject.optString(WAY_KEY);
        // Any other way, including a missing one, opens the web recharge page instead.
        if (GOOGLE_PAY_KEY.equals(way)) {
            payWithGooglePay(activity, purchaseInfo);
        } else {
            showRechargeDialog(activity, purchaseInfo);
        }
    }

    private void showRechargeDialog(Activity activity, PurchaseInfo purchaseInfo) {
        LogHelper.i(TAG, "showChooseRechargeModeDialog");
        Bundle webViewArgs = new Bundle();
        // A null purchase info is stored as null under this key.
        webViewArgs.putSerializable("purchase_info", purchaseInfo);
        GlobalWebViewUtil.showWebPage(activity, WebViewUtil.WebType.RECHARGE, webViewArgs);
    }

    private void payWithGooglePay(Activity activity, PurchaseInfo purchaseInfo) {
        PurchaseManager.openPurchaseView(activity, purchaseInfo);
        // After opening the native purchase view the WEBVIEW callback is dropped and the hosting
        // activity finished, so the web page does not stay open during the purchase.
        SDKCallbackInstance.getInstance().unregisterCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 关闭当前的页面
     */
    public void closeWebView(Activity activity) {
        finishActivity(activity);
    }

    public void copyText(Activity activity, String params) {
        LogHelper.i(TAG, "copyText params = " + params);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(params);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "copyText Exception = " + e);
            return;
        }
        String content = jsonObject.optString(CONTENT_KEY);
        // Empty or missing content copies nothing and shows no toast.
        if (StringUtils.isNotEmpty(content)) {
            SystemUtils.copyToClipboard(activity.getApplicationContext(), content);
            ToastUtil.toastByResName(activity, "g1_sdk_copy_success");
        }
    }
}
