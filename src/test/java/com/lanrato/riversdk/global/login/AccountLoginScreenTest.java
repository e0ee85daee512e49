/*
 * Drives SDKLoginActivity in account mode through Robolectric. openScreen sets USER_MODE, starts
 * the host and registers each given account through GlobalLoginManager. It then asks the API to
 * present the login view and builds the activity from the intent the host started. The tests find
 * forms by tag and fields by SignIn.view ids, type, click, and read the shared loginResult. A
 * refusal shows as a toast while loginResult.code stays null; a success is checked against the
 * account records in LoginEndpoints.
 */
package com.lanrato.riversdk.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.LoginAccount;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;
import com.lanrato.riversdk.global.login.view.FbAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.GuestAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.LineAuthorizedLoginBtn;
import com.lanrato.standin.LoginEndpoints;
import com.lanrato.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The login screen in account mode (the game sets SDKConfig.USER_MODE = "1"): its buttons and
 * recent accounts, account/password login, registration and a third-party button.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginScreenTest {

    /**
     * Set by each openScreen call; the recent-account test reads it afterwards for the DAO lookup.
     */
    private SignIn.Host host;
    /**
     * Receives the login screen's answer; its code stays null until the screen reports, which the
     * refusal tests rely on.
     */
    private final SignIn.Result loginResult = new SignIn.Result();

    /** Inits in account mode, registers the given accounts and opens the login screen. */
    private SDKLoginActivity openScreen(String... accounts) {
        // Set before start so the SDK and the screen come up in account mode.
        SDKConfig.USER_MODE = "1";
        host = SignIn.start();
        for (String name : accounts) {
            SignIn.Result registered = new SignIn.Result();
            // Each account gets the password name + "-pw", e.g. alice gets alice-pw, which the
            // later tests type or compare.
            GlobalLoginManager.getInstance().registerAccount(host, name, name + "-pw", new ResultCallback(registered));
            // A code of 1 means the registration succeeded; the setup fails otherwise.
            assertEquals(1, (int) registered.await("register " + name).code);
        }
        RiverSDKApi.getInstance("global").sqSDKPresentLoginView(host, loginResult);
        // The API starts the login activity through the host. The test therefore takes the intent
        // from the host's shadow and builds the activity from it itself.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SDKLoginActivity.class.getName(), intent.getComponent().getClassName());
        SDKLoginActivity screen = Robolectric.buildActivity(SDKLoginActivity.class, intent).setup().get();
        // Idling lets posted layout work finish before any view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Looks forms up by view tag on the decor view, e.g. GlobalLoginView or GlobalRegisterView.
     */
    private static View root(SDKLoginActivity screen, String tag) {
        return screen.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static void type(View form, String id, String text) {
        EditText field = SignIn.view(form, id);
        field.setText(text);
    }

    @Test
    public void loginScreenShowsItsButtonsAndRecentAccounts() {
        SDKLoginActivity screen = openScreen("alice", "bob");
        View login = root(screen, "GlobalLoginView");
        assertEquals(View.VISIBLE, login.getVisibility());
        // With alice registered before bob, the account field is prefilled with bob, the account
        // registered last.
        assertEquals("bob", ((EditText) SignIn.view(login, "et_account")).getText().toString());
        LinearLayout buttons = SignIn.view(login, "ll_authrized_app_list");
        // This mode shows exactly three third-party buttons, in the order guest, Facebook, Line.
        assertEquals(3, buttons.getChildCount());
        assertTrue(buttons.getChildAt(0) instanceof GuestAuthorizedLoginBtn);
        assertTrue(buttons.getChildAt(1) instanceof FbAuthorizedLoginBtn);
        assertTrue(buttons.getChildAt(2) instanceof LineAuthorizedLoginBtn);

        View more = SignIn.view(login, "iv_more_account");
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The popup is read from the application's shadow because the more button opens it without
        // handing the test a reference.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = SignIn.view(popup.getContentView(), "lvAccountList");
        assertEquals(2, list.getAdapter().getCount());
        // The test does not fix the list order, so it finds alice's index first: 0 if item 0 is
        // alice, otherwise 1.
        int alice = "alice".equals(((com.lanrato.riversdk.core.login.model.LoginAccount) list.getAdapter().getItem(0)).getUsername()) ? 0 : 1;
        // Clicking alice's row fills both the account and the password fields from that saved
        // account.
        list.performItemClick(list.getAdapter().getView(alice, null, list), alice, alice);
        assertEquals("alice", ((EditText) SignIn.view(login, "et_account")).getText().toString());
        assertEquals("alice-pw", ((EditText) SignIn.view(login, "et_password")).getText().toString());
    }

    @Test
    public void aRecentAccountWithAHyphenInItsNameKeepsItsNameAndPassword() {
        openScreen("jean-luc");
        // The saved recent account is read back through the DAO. A hyphenated name, jean-luc, must
        // come back unchanged with the password jean-luc-pw.
        LoginAccount saved = GlobalLoginDao.getInstance().getRecentAccounts(host).get(0);
        assertEquals("jean-luc", saved.getUserName());
        assertEquals("jean-luc-pw", saved.getPassword());
    }

    @Test
    public void accountLoginRefusesAWrongPasswordAndAnswersTheAccount() {
        SDKLoginActivity screen = openScreen("carol");
        View login = root(screen, "GlobalLoginView");
        type(login, "et_account", "carol");
        type(login, "et_password", "wrong");
        SignIn.view(login, "btn_login").performClick();
        // The refusal shows only as a toast, so the test polls for that text.
        com.lanrato.riversdk.Await.until("the refusal", () -> SignIn.toastShown("wrong account or password"));
        // A null code shows that the screen did not answer the game on the refused attempt.
        assertNull(loginResult.code);

        type(login, "et_password", "carol-pw");
        SignIn.view(login, "btn_login").performClick();
        loginResult.await("account login");
        assertEquals(1, (int) loginResult.code);
        // The returned userId is looked up in LoginEndpoints to confirm that it is carol's
        // account.
        assertEquals("carol", LoginEndpoints.account(loginResult.data.get("userId")).name);
    }

    @Test
    public void registrationCreatesTheAccountAndLogsIn() {
        SDKLoginActivity screen = openScreen();
        SignIn.view(root(screen, "GlobalLoginView"), "btn_register").performClick();
        View register = root(screen, "GlobalRegisterView");
        assertEquals(View.VISIBLE, register.getVisibility());
        type(register, "et_account", "dave");
        type(register, "et_password", "secret");
        type(register, "et_confirm_password", "secret");
        SignIn.view(register, "btn_register").performClick();
        // Registration on its own ends in a login answer with code 1.
        loginResult.await("registration");
        assertEquals(1, (int) loginResult.code);
        LoginEndpoints.Account account = LoginEndpoints.account(loginResult.data.get("userId"));
        assertEquals("dave", account.name);
        // The stored account keeps exactly the name and password that were typed.
        assertEquals("secret", account.password);
    }

    @Test
    public void registrationWithAnEmptyFieldIsRefused() {
        SDKLoginActivity screen = openScreen();
        SignIn.view(root(screen, "GlobalLoginView"), "btn_register").performClick();
        View register = root(screen, "GlobalRegisterView");
        // The account field is left empty on purpose; only the two password fields are filled.
        type(register, "et_password", "secret");
        type(register, "et_confirm_password", "secret");
        // The request count taken before the click lets the test prove that no register request
        // was sent.
        int requests = StandInServer.get().received("/base/register/sdk_register").size();
        SignIn.view(register, "btn_register").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected toast text is read from the g1_sdk_enter_account_text string resource
        // rather than written out.
        assertTrue(SignIn.toastShown(screen.getString(com.lanrato.riversdk.common.utils.ResourceUtils.getStringId(screen, "g1_sdk_enter_account_text"))));
        assertEquals(requests, StandInServer.get().received("/base/register/sdk_register").size());
        assertNull(loginResult.code);
    }

    @Test
    public void facebookButtonSignsInThroughTheFacebookScreen() {
        SDKLoginActivity screen = openScreen();
        LinearLayout buttons = SignIn.view(root(screen, "GlobalLoginView"), "ll_authrized_app_list");
        // Child 1 is the Facebook button, in the order asserted by the first test.
        buttons.getChildAt(1).performClick();
        // SignIn.relay returns the class name of the activity it relays, here the Facebook sign-in
        // screen.
        assertEquals("com.facebook.FacebookActivity", SignIn.relay(screen));
        loginResult.await("facebook login from the screen");
        assertEquals(1, (int) loginResult.code);
        // The account that logged in carries a facebook entry in its binds.
        assertTrue(LoginEndpoints.account(loginResult.data.get("userId")).binds.containsKey("facebook"));
    }

    /** Hands a manager result on as an SDKCallback answer. */
    private static final class ResultCallback implements com.lanrato.riversdk.core.callback.ResultCallback2<Map<String, String>> {
        /**
         * Receives every outcome. Failures and errors are wrapped as a one-entry map under "msg",
         * so callers read data.get("msg") the same way in both cases.
         */
        private final SignIn.Result result;

        ResultCallback(SignIn.Result result) {
            this.result = result;
        }

        @Override
        public void onSuccess(int code, Map<String, String> data) {
            result.onResult(code, data);
        }

        @Override
        public void onFailure(int code, String msg) {
            result.onResult(code, java.util.Collections.singletonMap("msg", msg));
        }

        @Override
        public void onError(int code, String msg) {
            result.onResult(code, java.util.Collections.singletonMap("msg", msg));
        }
    }
}
