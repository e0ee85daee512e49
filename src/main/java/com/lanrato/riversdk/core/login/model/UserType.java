/*
 * Lists the login sources and turns a stored or received name back into one of them.
 */
package com.lanrato.riversdk.core.login.model;

import com.lanrato.riversdk.common.utils.StringUtils;

public enum UserType {
    NULL_TYPE,
    NORMAL_TYPE,
    ANYNOMOUS_TYPE,
    FACEBOOK_TYPE,
    GOOGLE_TYPE,
    TWITTER_TYPE,
    HUAWEI_TYPE,
    MIGRATE_CODE,
    LINE_TYPE,
    NAVER_TYPE;

    /**
     * Null or empty input gives NULL_TYPE. A name matching no constant (the match is
     * case-sensitive, so "normal_type" fails) is logged and gives NORMAL_TYPE.
     */
    public static UserType toUserType(String source) {
        UserType userType = NULL_TYPE;
        try {
            if (!StringUtils.isEmpty(source)) {
                userType = valueOf(source);
            }
        } catch (Exception e) {
            e.printStackTrace();
            userType = NORMAL_TYPE;
        }
        return userType;
    }
}
