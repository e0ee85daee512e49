/*
 * Immutable record of a logged-in platform user, built once through the ten-argument constructor
 * and then only read through getters. Every field is final and set from the matching argument
 * without any check, so any of them may be null or empty. toString prints all ten fields, the sign
 * and time values included.
 */
package com.peltetra.framework.controller.info;

/**
 * The platform user handed to LoginListener.onLoginSuccess.
 */
public class UserInfo {
    private final String pid;
    private final String userType;
    private final String facebookId;
    private final String pidPrefix;
    private final String pidNoPrefix;
    private final String thirdUserId;
    private final String customData;
    private final String pidStatus;
    private final String rsdkSign;
    private final String rsdkTime;

    /** pid is pidPrefix + pidNoPrefix; pidStatus is the MD5 of pidNoPrefix. */
    public UserInfo(String pid, String userType, String facebookId, String pidPrefix, String pidNoPrefix,
                    String thirdUserId, String customData, String pidStatus, String rsdkSign, String rsdkTime) {
        // All ten parameters are Strings, so arguments passed in the wrong order still compile and
        // are stored as given; the declared order is the only guard.
        this.pid = pid;
        this.userType = userType;
        this.facebookId = facebookId;
        this.pidPrefix = pidPrefix;
        this.pidNoPrefix = pidNoPrefix;
        this.thirdUserId = thirdUserId;
        this.customData = customData;
        this.pidStatus = pidStatus;
        this.rsdkSign = rsdkSign;
        this.rsdkTime = rsdkTime;
    }

    public String getPid() {
        return pid;
    }

    public String getUserType() {
        return userType;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getPidPrefix() {
        return pidPrefix;
    }

    public String getPidNoPrefix() {
        return pidNoPrefix;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public String getCustomData() {
        return customData;
    }

    public String getPidStatus() {
        return pidStatus;
    }

    public String getRsdkSign() {
        return rsdkSign;
    }

    public String getRsdkTime() {
        return rsdkTime;
    }

    @Override
    public String toString() {
        // A null field prints as the word null, because string concatenation converts it that way.
        return "UserInfo{pid=" + pid + ", userType=" + userType + ", facebookId=" + facebookId + ", pidPrefix="
                + pidPrefix + ", pidNoPrefix=" + pidNoPrefix + ", thirdUserId=" + thirdUserId + ", customData="
                + customData + ", pidStatus=" + pidStatus + ", rsdkSign=" + rsdkSign + ", rsdkTime=" + rsdkTime + "}";
    }
}
