/*
 * Sends a player's game and session data to the statistics layer: analyticsUser sends game info
 * and starts a repeating heartbeat, while analyticsBI sends one tutorial or heartbeat record on
 * request. Each sender builds a string map and passes it to StatisticManager.sendActionInfo with
 * an action-type index, which selects the endpoint path. The static mRunnable is the single
 * pending heartbeat shared by all instances, so each new session replaces the one before it.
 */
package com.cyroza.engine.manager.impl;

import com.cyroza.engine.controller.PTController;
import com.cyroza.engine.pingback.StatisticManager;
import com.cyroza.manager.AnalyticsManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AnalyticsManagerImpl implements AnalyticsManager {

    /**
     * Heartbeat period in milliseconds: 5 * 60 * 1000 = 300000, five minutes.
     */
    public static Long mIntervalMillis = 5 * 60 * 1000L;
    public static Runnable mRunnable;

    @Override
    public void analyticsUser(final int pingBackType, final GameUserInfo gameUserInfo) {
        // Only type 0 does anything; any other value returns without sending.
        if (pingBackType == 0) {
            if (PTController.foreign) {
                // When the foreign flag is set, both sends wait 800 ms on a Timer thread and are
                // then posted to the main-thread handler, so the sends themselves run on the main
                // thread.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        PTController.getInstance().mainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                sendGameInfoToSDK(gameUserInfo);
                                sendHeartbeat(gameUserInfo);
                            }
                        });

                    }
                }, 800);
            } else {
                sendGameInfoToSDK(gameUserInfo);
                sendHeartbeat(gameUserInfo);
            }
        }
    }
    
    private void sendHeartbeat(final GameUserInfo gameUserInfo) {
        // One heartbeat goes out at once; the repeating ones start only after a full interval has
        // passed.
        sendHeartbeatToBI(gameUserInfo);

        // Each call removes and replaces the static mRunnable, and the repost inside run() always uses
        // whatever runnable mRunnable refers to at that moment.
        if (mRunnable != null) {
            PTController.getInstance().mainThreadHandler.removeCallbacks(mRunnable);
        }
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Send a heartbeat and schedule the next one.
                sendHeartbeatToBI(gameUserInfo);
                PTController.getInstance().mainThreadHandler.postDelayed(mRunnable, mIntervalMillis);
            }
        };
        PTController.getInstance().mainThreadHandler.postDelayed(mRunnable, mIntervalMillis);
    }

    @Override
    public void analyticsBI(int pingBackType, GameUserInfo info) {
        // Code 11 sends one tutorial record and 12 one heartbeat record, without touching the
        // repeating schedule; other codes are ignored.
        switch (pingBackType) {
            case 11:
                sendTutorialToBI(info);
                break;
            case 12:
                sendHeartbeatToBI(info);
                break;
            default:
                break;
        }
    }

    private void sendGameInfoToSDK(GameUserInfo info) {

        Map<String, String> params = new HashMap<>();
        params.put("app_id", PTController.getInstance().getAppId());
        params.put("udid", PTController.getInstance().getSystemInfo().udid);
        params.put("user_id", info.userId);
        params.put("game_user_id", info.gameUserId);
        params.put("game_server_id", info.serverId);
        params.put("regist_time", info.registTime);
        params.put("lang", PTController.getInstance().getAppLanguage());
        // SET_GAME_INFO is index 1 in StatisticManager's tables, so this goes to the set_game_info
        // path without system info.
        PTController.getInstance().getStatisticManager().sendActionInfo(StatisticManager.SET_GAME_INFO, params);
    }

    private void sendTutorialToBI(GameUserInfo info) {
        HashMap<String, String> data = new HashMap<>();
        data.put("user_id", info.gameUserId);
        data.put("channel", PTController.getInstance().getAppId());
        data.put("step", info.firstexperienceStep);
        data.put("zid", info.serverId);
        // Seconds since the epoch by integer division, e.g. 1234567 ms gives "1234"; since the key
        // is already present, StatisticManager keeps this value instead of adding its own.
        data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));

        PTController.getInstance().getStatisticManager().sendActionInfo(StatisticManager.TUTORIAL, data);
    }

    private void sendHeartbeatToBI(GameUserInfo info) {
        HashMap<String, String> data = new HashMap<>();
        // Here user_id carries gameUserId, unlike sendGameInfoToSDK, where user_id is userId and
        // gameUserId goes under game_user_id.
        data.put("user_id", info.gameUserId);
        data.put("channel", PTController.getInstance().getAppId());
        data.put("zid", info.serverId);
        data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("udid", PTController.getInstance().getSystemInfo().udid);

        PTController.getInstance().getStatisticManager().sendActionInfo(StatisticManager.HEARTBEAT, data);
    }
}
