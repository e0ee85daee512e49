/*
 * Starts the game with login and role report through FloatWebSession, waits for the float icon to
 * be visible and taps it. It then reads the row names of the game helper screen that opens. The
 * helpers tap and names are also used by the other float view tests.
 */
package com.lanrato.riversdk.global.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanrato.example.GameActivity;
import com.lanrato.riversdk.Await;
import com.lanrato.riversdk.FloatWebSession;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.global.floatview.view.GlobalFloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** After login and role report the float icon shows; its tap opens the game helper. */
@RunWith(RobolectricTestRunner.class)
public class FloatIconTest {

    @Test
    public void iconShowsAfterRoleReportAndItsTapListsTheOpenEntries() throws Exception {
        // Lets the SDK draw overlays; without this the float icon is not shown.
        ShadowSettings.setCanDrawOverlays(true);
        GameActivity game = FloatWebSession.start(true).get();

        // The icon is shown only after the start's login and role report, so the test waits for it
        // to exist and be visible.
        Await.until("the float icon", () -> FloatWebSession.floatView() != null
                && FloatWebSession.floatView().getVisibility() == View.VISIBLE);
        GlobalFloatView icon = FloatWebSession.floatView();
        tap(icon, 10, 10);

        // The tap starts GameHelperActivity; FloatWebSession.next is used to get that started
        // screen as a running activity.
        GameHelperActivity helper = FloatWebSession.next(game, GameHelperActivity.class).get();
        RecyclerView list = helper.findViewById(ResourceUtils.getResourceId(helper, "rv_funtions"));
        // bind_award is left out by the screen, the closed "Serial exchange" by the server
        assertEquals(Arrays.asList("Account", "Support", "Terms"), names(list));
    }

    /**
     * A down and an up 50 ms apart at the same point, with no move, so the view treats it as a tap
     * rather than a drag.
     */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The names the list's rows show. */
    static List<String> names(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Uses each position's own view type, so lists that mix row kinds get the right
            // holder.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = holder.itemView.findViewById(ResourceUtils.getResourceId(list.getContext(), "tv_name"));
            names.add(name.getText().toString());
        }
        return names;
    }
}
