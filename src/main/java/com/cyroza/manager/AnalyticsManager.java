/*
 * Analytics calls the game reaches through PTPlatform.getAnalyticsManager. Both methods take an
 * int type code and a GameUserInfo whose public fields the caller fills in directly before the
 * call.
 */
package com.cyroza.manager;

/**
 * 游戏用户数据统计。analyticsUser: 0 = 登录(上报游戏信息并开始心跳)；
 * analyticsBI: 11 = 新手引导步骤，12 = 心跳。
 */
public interface AnalyticsManager {

    void analyticsUser(int pingBackType, GameUserInfo gameUserInfo);

    void analyticsBI(int pingBackType, GameUserInfo info);

    /**
     * 游戏用户信息。
     */
    class GameUserInfo {
        public String gameUserName;
        public String gameUserId;
        public String serverId;
        public String userId;
        public String registTime;
        public String channelId;
        public String firstexperienceStep;

        public GameUserInfo() {
        }
    }
}
