/*
 * Shows the account-and-password login screen, a row of third-party login buttons and a drop-down
 * of recently used accounts. It also receives the result of the account logins it starts. Clicks
 * go to the LoginPresenter, and this view is passed as the ResultCallback2. On success the login
 * closes and the result is passed to the game's login callback; on failure or error the message is
 * shown. Saved credentials fill the fields at construction. The recent-account list is read on a
 * background executor and posted back to the main thread to decide whether the more-accounts arrow
 * stays visible.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.ResultCallback2;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallback2;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.SDKCallbackProxy;
import com.lanrato.riversdk.core.login.model.LoginAccount;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.core.view.TopToast;
import com.lanrato.riversdk.global.businessutil.LoginButtonFactory;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;
import com.lanrato.riversdk.global.login.adapter.AccountListAdapter;
import com.lanrato.riversdk.global.login.presenter.LoginPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登陆界面 <br>
 */
public class GlobalLoginView extends IView implements AdapterView.OnItemClickListener, ResultCallback2<Map<String, String>>, AccountListAdapter.AccountListener {

    public static final String TAG = "GlobalLoginView";
    /**
     * Null when built with a constructor that takes no presenter; onClick then ignores every
     * click.
     */
    private LoginPresenter presenter;

    /**
     * 第三方界面
     */
    private LinearLayout llAuthrizedAppList;
    /**
     * 用户名
     */
    private EditText etAccount;
    /**
     * 密码
     */
    private EditText etPassword;
    /**
     * 登陆
     */
    private Button btnLogin;
    /**
     * 注册
     */
    private Button btnRegister;
    /**
     * 忘记密码
     */
    private ImageView ivForgetPwd;
    /**
     * 更多帐号
     */
    private ImageView ivMoreAccount;
    /**
     * 帐号列表
     */
    private PopupWindow accountListView;
    /**
     * 帐号
     */
    private ArrayList<LoginAccount> mAccountList;

    /**
     * Used by the content view; the tag set here is how showView and findChild locate this screen.
     */
    public static GlobalLoginView newInstance(Activity activity, LoginPresenter presenter) {
        GlobalLoginView view =  new GlobalLoginView(activity, presenter);
        view.setTag(GlobalLoginView.TAG);
        return view;
    }

    public GlobalLoginView(Activity activity) {
        super(activity);
        initView();
        initLocalData();
    }

    public GlobalLoginView(Activity activity, LoginPresenter presenter) {
        super(activity);
        this.presenter = presenter;
        initView();
        // Runs after initView because the background load ends by changing ivMoreAccount, which
        // must already be found.
        initLocalData();
    }

    public GlobalLoginView(Activity activity, Bundle data){
        super(activity, data);
        initView();
        initLocalData();
    }
    private void initView() {
        LayoutInflater
                .from(mActivity)
                .inflate(ResourceUtils.getLayoutId(mActivity, "g1_sdk_login_view_layout"),
                        this);
        llAuthrizedAppList = findViewById(ResourceUtils
                .getResourceId(getContext(), "ll_authrized_app_list"));
        etAccount = findViewById(ResourceUtils.getResourceId(getContext(),
                "et_account"));
        etPassword = findViewById(ResourceUtils.getResourceId(getContext(),
                "et_password"));
        setEditTextPwdInputType(etPassword);
        btnLogin = findViewById(ResourceUtils.getResourceId(getContext(), "btn_login"));
        btnRegister = findViewById(ResourceUtils.getResourceId(getContext(),
                "btn_register"));
        ivForgetPwd = findViewById(ResourceUtils.getResourceId(getContext(),
                "iv_forget_pwd"));
        ivMoreAccount = findViewById(ResourceUtils.getResourceId(getContext(),
                "iv_more_account"));

        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        ivForgetPwd.setOnClickListener(this);
        ivMoreAccount.setOnClickListener(this);
        String username = GlobalLoginDao.getInstance().getSavedUsername(getActivity());
        String password = GlobalLoginDao.getInstance().getSavedPassword(getActivity());
        // The fields are filled if either value is stored, so a saved username without a password
        // still fills the account field.
        if(StringUtils.isNotEmpty(username) || StringUtils.isNotEmpty(password)) {
            etAccount.setText(username);
            etPassword.setText(password);
        }
        // Each button receives whatever presenter is assigned at this moment, which is why the
        // presenter constructor sets it before initView.
        addAuthorizedLogintBtn();
        this.setTag(TAG);
    }

    /**
     * add third-party authorized-login buttons by xml string-array: "g1_sdk_third_login_type_array";
     * the anonymous login button is always added first if missing.
     */
    private void addAuthorizedLogintBtn(){
        String[] loginTypes = getResources().getStringArray(ResourceUtils.getArrayId(getContext(), "g1_sdk_third_login_type_array"));
        // An empty or missing array skips this whole block, so no buttons at all are added, the
        // anonymous one included.
        if(loginTypes != null && loginTypes.length != 0){
            List<String> list = new ArrayList<String>();
            for(String type : loginTypes){
                list.add(type);
            }
            // For example, [FACEBOOK_TYPE, LINE_TYPE] becomes [ANYNOMOUS_TYPE, FACEBOOK_TYPE,
            // LINE_TYPE]; an array that already lists it keeps its own order.
            if(!list.contains(UserType.ANYNOMOUS_TYPE.name())){
                list.add(0, UserType.ANYNOMOUS_TYPE.name());
            }
            for(String loginType : list){
                LogHelper.d(TAG, "login type=" + loginType);
                BaseAuthorizedLoginButton button = LoginButtonFactory.createLoginButton(UserType.toUserType(loginType), getContext(), presenter, this);
                // Types the factory does not turn into a button come back null and are skipped.
                if(button != null){
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER;
                    // Equal weights spread the buttons evenly across the row.
                    lp.weight = 1;
                    llAuthrizedAppList.addView(button, lp);
                }
            }
        }
    }

    /**
     * set login presenter.
     * @param presenter
     */
    public void setLoginPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }
    
    /*************************************onClick Event****************************************/

    @Override
    public void onClick(View v) {
        if(presenter != null) {
            if(v.equals(btnLogin)) {
                // Both values are trimmed, so leading or trailing spaces in a password are dropped
                // before validation and login.
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                presenter.loginWithAccount(getActivity(), account, password, this);
            } else if(v.equals(btnRegister)) {
                presenter.showRegisterView();
            } else if(v.equals(ivForgetPwd)) {
                presenter.openHelpPage(getActivity());
            } else if(v.equals(ivMoreAccount)){
                showAccountList();
            }
        }
    }
    
    /*********************************************account list *******************************************/
    private void showAccountList() {
        // The popup is built on first use, so its width is read from the account field's parent
        // after layout.
        if (accountListView == null) {
            initPopWindow();
        }
        accountListView.showAsDropDown(etAccount, 0, 0);
    }

    private void initPopWindow() {
        // The height is fixed at 300 pixels. The true argument makes the popup focusable, and with
        // the background drawable set below, a touch outside it dismisses the popup.
        accountListView = new PopupWindow(etAccount, ((View) etAccount.getParent()).getWidth(),
                300, true);
        // 监听退出事件
        accountListView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Re-checks whether the arrow should stay visible each time the popup closes.
                updateAccountList();
            }
        });

        View view = LayoutInflater.from(mActivity).inflate(
                ResourceUtils.getLayoutId(mActivity, "g1_sdk_login_pop_account_list"), null);
        ListView lvAccountList = view.findViewById(ResourceUtils.getResourceId(mActivity, "lvAccountList"));
        // The adapter gets the same list object as mAccountList, and this view as its listener for
        // delete and empty.
        lvAccountList.setAdapter(new AccountListAdapter(mActivity, mAccountList, this));
        lvAccountList.setOnItemClickListener(this);
        accountListView.setContentView(view);
        accountListView.setTouchable(true);
        accountListView.setBackgroundDrawable(new BitmapDrawable());
    }

    private void initLocalData() {
        SDKExecutorService.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Runs off the main thread; the popup built later uses whatever list this assigns.
                mAccountList = GlobalLoginDao.getInstance().getRecentAccounts(mActivity.getApplicationContext());
                updateAccountList();
            }
        });
    }

    // 更新帐号列表：是否显示
    private void updateAccountList() {
        SDKExecutorService.getInstance().postToMain(new Runnable() {

            @Override
            public void run() {
                // The arrow is only hidden here, never shown again: null, zero or one saved
                // account hides it, while two or more leave it as inflated.
                if (mAccountList == null || mAccountList.size() < 2) {
                    // 没有或者只有1个账号保存，隐藏 ivMoreAccount
                    ivMoreAccount.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        accountListView.dismiss();
        // The position indexes mAccountList directly, which matches the rows because the adapter
        // holds the same list.
        LoginAccount account = mAccountList.get(position);
        etAccount.setText(account.getUserName());
        etPassword.setText(account.getPassword());
    }

    @Override
    public void delete(LoginAccount account) {
        // The account is removed from storage first. The fields are refilled only when the deleted
        // account is the one currently typed, and then from the first list entry if there is one.
        GlobalLoginDao.getInstance().removeRecentAccount(mActivity, account.getUserName());
        if (account.getUserName().equals(etAccount.getText().toString().trim())) {
            if (mAccountList.size() > 0) {
                // 还有其他保存的帐号
                LoginAccount first = mAccountList.get(0);
                etAccount.setText(first.getUserName());
                etPassword.setText(first.getPassword());
            }
        }
    }

    @Override
    public void empty() {
        // Clears both fields, hides the arrow and blanks the saved username and password so the
        // next launch starts empty, then closes the popup.
        etAccount.setText("");
        etPassword.setText("");
        ivMoreAccount.setVisibility(View.GONE);
        // 保存当前输入到sp
        GlobalLoginDao.getInstance().setSavedUsername(mActivity.getApplicationContext(), "");
        GlobalLoginDao.getInstance().setSavedPassword(mActivity.getApplicationContext(), "");
        accountListView.dismiss();
    }
    /*********************************************account list *******************************************/

    /*******************************************登陆回调*******************************************/
    @Override
    public void onSuccess(int code, Map<String, String> args) {
        // The login UI starts closing before the game's callback runs; closeLogin hides the
        // content and finishes the activity after the welcome banner.
        presenter.closeLogin(mActivity);
        // 调用游戏方登陆回调
        SDKCallback2 callBack = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
        // The manager turns the raw result map into the call on the game's registered login
        // callback.
        GlobalLoginManager.getInstance().convertLoginResult(args, callBack);
    }

    @Override
    public void onFailure(int code, String msg) {
        // An empty message suppresses every reaction, including the toasts and the error dialog.
        if(StringUtils.isNotEmpty(msg)) {
            ToastUtil.toastByData(getActivity(), msg);
            SDKCallback sdkCallback = (SDKCallback) SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
            // Only a proxy callback can show the error dialog, which gets the code and the message
            // under the key msg; the message is also shown as both a toast and a top toast.
            if(sdkCallback instanceof SDKCallbackProxy) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("msg", msg);
                ((SDKCallbackProxy)sdkCallback).setActivity(mActivity);
                ((SDKCallbackProxy)sdkCallback).showErrorDialog(mActivity, code, map);
            }
            showTopToast(mActivity, msg);
        }
    }

    @Override
    public void onError(int code,String msg) {
        // Handled exactly like onFailure.
        if(StringUtils.isNotEmpty(msg)) {
            ToastUtil.toastByData(getActivity(), msg);
            SDKCallback sdkCallback = (SDKCallback) SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
            if(sdkCallback instanceof SDKCallbackProxy) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("msg", msg);
                ((SDKCallbackProxy)sdkCallback).setActivity(mActivity);
                ((SDKCallbackProxy)sdkCallback).showErrorDialog(mActivity, code, map);
            }
            showTopToast(mActivity, msg);
        }
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,  int resultCode, Intent data) {
        // Activity results are forwarded to the login manager; the other lifecycle hooks of this
        // screen do nothing.
        GlobalLoginManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * @Description 全局toast
     * @param activity context
     * @param strMessage 展示信息
     */
    public void showTopToast(Activity activity, String strMessage) {
        new TopToast(activity, strMessage).show();
    }
}
