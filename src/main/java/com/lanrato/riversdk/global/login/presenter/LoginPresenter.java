/*
 * Validates login and registration input, sends each sign-in method to the shared
 * GlobalLoginManager singleton, and switches or closes screens in the content view it was built
 * with. Account login needs a non-empty account and password. Registration also needs both
 * password entries to match. When a check fails, a localized message named by a string resource
 * appears as a top toast and the manager is not called. Anonymous, Facebook, Line and Naver logins
 * pass no data bundle, and every login result reaches the caller through the supplied
 * ResultCallback2. The terms and privacy links choose page URLs when the language is Vietnamese.
 */
package com.lanrato.riversdk.global.login.presenter;

import android.app.Activity;
import android.view.View;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.view.TopToast;
import com.lanrato.riversdk.global.businessutil.GlobalLanguageUtils;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;
import com.lanrato.riversdk.global.login.view.GlobalLoginContentView;
import com.lanrato.riversdk.global.login.view.GlobalLoginView;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.webview.utils.GlobalWebParams;
import com.lanrato.riversdk.global.webview.utils.GlobalWebViewUtil;

import java.util.Map;

public class LoginPresenter {

    /**
     * The container whose showView and onBackPressed do the screen switching; each navigation
     * method does nothing when it is null.
     */
    private GlobalLoginContentView contentView;

    public LoginPresenter(GlobalLoginContentView contentView) {
        this.contentView = contentView;
    }

    public void showRegisterView() {
        if(contentView != null) {
            // The literal must equal the tag on the register view, because showView finds children
            // by tag and ignores a tag it cannot find.
            contentView.showView("GlobalRegisterView");
        }
    }

    public void showLoginView() {
        if(contentView != null) {
            contentView.showView(GlobalLoginView.TAG);
        }
    }

    public void goBack() {
        if(contentView != null) {
            contentView.onBackPressed();
        }
    }

    public void loginWithAccount(Activity activity, String account, String password, ResultCallback2<Map<String, String>> resultCallback2){
        // Checks run in order, so only the first failure is reported; for example, account "" with
        // password "x" shows the enter-account text.
        if(StringUtils.isEmpty(account)) {
            showMessage(activity, "g1_sdk_enter_account_text");
        } else if(StringUtils.isEmpty(password)) {
            showMessage(activity, "g1_sdk_enter_pwd_text");
        } else {
            // The account and password reach the manager under these two keys, alongside
            // NORMAL_TYPE.
            DataBundle accountBundle = new DataBundle();
            accountBundle.putStringData("LOGIN_USERNAME", account);
            accountBundle.putStringData("LOGIN_PWD", password);
            GlobalLoginManager.getInstance().login(activity, UserType.NORMAL_TYPE, accountBundle, resultCallback2);
        }
    }

    public void loginAnonymously(Activity activity, ResultCallback2<Map<String, String>> resultCallback2){
        GlobalLoginManager.getInstance().login(activity, UserType.ANYNOMOUS_TYPE, null, resultCallback2);
    }

    public void loginWithFacebook(Activity activity, ResultCallback2<Map<String, String>> resultCallback2){
        GlobalLoginManager.getInstance().login(activity, UserType.FACEBOOK_TYPE, null, resultCallback2);
    }

    public void loginWithLine(Activity activity, ResultCallback2<Map<String, String>> resultCallback2){
        GlobalLoginManager.getInstance().login(activity, UserType.LINE_TYPE, null, resultCallback2);
    }
    public void loginWithNaver(Activity activity, ResultCallback2<Map<String, String>> resultCallback2){
        GlobalLoginManager.getInstance().login(activity, UserType.NAVER_TYPE, null, resultCallback2);
    }

    public void openUserAgreement(Activity activity) {
        // Vietnamese uses the page variant of the terms URL; every other language uses the plain
        // service URL.
        GlobalWebViewUtil.showUrl(activity, GlobalLanguageUtils.isVietnamese() ? GlobalWebParams.getServicePageUrl() : GlobalWebParams.getServiceUrl());
    }

    public void openPrivacyPolicy(Activity activity) {
        GlobalWebViewUtil.showUrl(activity, GlobalLanguageUtils.isVietnamese() ? GlobalWebParams.getPrivacyPageUrl() : GlobalWebParams.getPrivacyUrl());
    }

    public void openHelpPage(Activity activity) {
        GlobalWebViewUtil.showUrl(activity, GlobalWebParams.getFindPwdUrl());
    }

    public void registerAccount(Activity activity, String account, String password1, String password2,  ResultCallback2<Map<String, String>> resultCallback2){
        if(StringUtils.isEmpty(account)) {
            showMessage(activity, "g1_sdk_enter_account_text");
        } else if (StringUtils.isEmpty(password1) || StringUtils.isEmpty(password2)) {
            showMessage(activity, "g1_sdk_enter_pwd_text");
        } else if(!StringUtils.isEqual(password1, password2)){
            showMessage(activity, "g1_sdk_password_not_match");
        } else  {
            // Only the first password is sent, since at this point it equals the second.
            GlobalLoginManager.getInstance().registerAccount(activity, account, password1, resultCallback2);
        }
    }

    public void finishActivity(Activity activity) {
        // Skips an activity that is already finishing, so a second call after back-press or login
        // close does not call finish again.
        if(activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void closeLogin(final Activity activity){
        if(activity != null) {
            // Hides the whole content area at once, so the form is gone while the welcome banner
            // shows.
            View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            content.setVisibility(View.GONE);
            // hide the login content, finish the login activity once the manager is done
            GlobalLoginManager.getInstance().showWelcomeBannerWithListener(activity, new WelcomeDialog.OnFinishedListener() {

                @Override
                public void onFinished() {
                    // Only the SDK's own login activity is finished; any other activity is left
                    // open with its content hidden.
                    if(activity instanceof SDKLoginActivity) {
                        finishActivity(activity);
                    }
                }
            });
        }
    }

    public void showMessage(Activity activity, String strResName) {
        try {
            // The resource name is resolved to an id at runtime; any exception from the lookup or
            // the toast, including one from a null activity, is caught and printed, so no message
            // appears.
            String message = activity.getString(ResourceUtils.getStringId(activity, strResName));
            new TopToast(activity, message).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
