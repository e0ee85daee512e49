package com.lanrato.riversdk.global.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.FloatWebSession;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;
import com.lanrato.riversdk.core.floatview.view.FloatLogo;
import com.lanrato.riversdk.core.model.UserInfoManager;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.global.constant.ServerUrls;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.standin.StandInServer;
import com.lanrato.standin.WebEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

/**
 * A menu entry with a red dot clears it on the server, in the saved menu and on the icon
 * when opened; "webview" entries open the SDK page, "browser" entries the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuRedDotTest {

    @Test
    public void openingTheRedDotEntryClearsTheDotOnceAndEachEntryOpensInItsOwnWay() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<GameActivity> controller = FloatWebSession.start(true);
        GameActivity game = controller.get();
        Await.until("the float icon", () -> FloatWebSession.floatView() != null);
        FloatLogo logo = (FloatLogo) FloatWebSession.floatView().getChildAt(0);
        // The menu served at start gives Account a red dot, so the icon shows one before anything
        // is opened.
        assertTrue("Account has a red dot", logo.isRedPointShown());

        // Opens the helper through the API rather than by tapping the icon.
        RiverSDKApi.getInstance("global").sqSDKOpenGameHelper(game);
        GameHelperActivity helper = FloatWebSession.next(game, GameHelperActivity.class).get();
        RecyclerView list = helper.findViewById(ResourceUtils.getResourceId(helper, "rv_funtions"));
        assertEquals(View.VISIBLE, redDot(row(list, 0)).getVisibility());

        row(list, 0).performClick(); // Account, webview, red dot
        Intent account = shadowOf(helper).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), account.getComponent().getClassName());
        // The webview URL must begin with the SDK's server URL followed by "login/dirLogin?".
        assertTrue(account.getStringExtra(WebViewActivity.URL).startsWith(ServerUrls.getServerUrl() + "login/dirLogin?"));
        // The clear is sent asynchronously, so this waits until exactly one clear_red_point
        // request has arrived.
        Await.until("clear_red_point", () -> clears().size() == 1);
        assertTrue(WebEndpoints.isRead(UserInfoManager.getInstance().getAccount(), "101"));
        // The saved menu's first entry now has HAS_RED_POINT "0", so a later read of the menu
        // shows no dot.
        MenuFunctionInfo saved = GlobalLoginDao.getInstance().getFloatViewFunInfo(game).getFunction_lists().get(0);
        assertEquals("0", saved.getHAS_RED_POINT());

        row(list, 0).performClick(); // a second open sends nothing more
        // A second open still starts the webview; the count at the end shows it sent no new clear.
        assertEquals(WebViewActivity.class.getName(), shadowOf(helper).getNextStartedActivity().getComponent().getClassName());
        row(list, 2).performClick(); // Terms, browser
        Intent terms = shadowOf(helper).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        // The browser URL carries a "forward=" parameter.
        assertTrue(terms.getDataString(), terms.getDataString().contains("forward="));
        // Runs anything queued on the main looper before the clear count is checked again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clears().size());

        // After a pause and resume the icon no longer shows the red dot.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(logo.isRedPointShown());
    }

    /**
     * Measures and lays out the list at an exact 1080 by 1920 on each call, so the layout manager
     * has a view attached for the position; findViewByPosition returns null for positions that are
     * not laid out.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static View redDot(View row) {
        return row.findViewById(ResourceUtils.getResourceId(row.getContext(), "iv_red_point"));
    }

    /**
     * Keeps only the requests received on the execute path whose "action" is clear_red_point.
     */
    private static List<StandInServer.Request> clears() {
        List<StandInServer.Request> found = StandInServer.get().received("/apibase/river_sdk/execute");
        found.removeIf(request -> !"clear_red_point".equals(request.get("action")));
        return found;
    }
}
