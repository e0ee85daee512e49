/*
 * Container serialised for the user-center page, joining the per-platform bind list, the current
 * user, the supported platform codes and the login page path; each field has a plain getter and
 * setter.
 */
package com.lanrato.riversdk.global.model;

import java.util.List;

/**
 * Bind states, user, supported bind platforms and login page, as handed to the user-center page
 * (Gson).
 */
public class BindInfo {

    /**
     * Under Gson's default naming these field names, underscores included, are the JSON keys, so
     * renaming a field changes what the page receives.
     */
    private List<PlatBindInfo> bind_info;
    private UserInfo2 userInfo;
    private List<String> bind_support;
    private String loginPath;

    public List<PlatBindInfo> getBind_info() {
        return bind_info;
    }

    public void setBind_info(List<PlatBindInfo> bind_info) {
        this.bind_info = bind_info;
    }

    public UserInfo2 getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo2 userInfo) {
        this.userInfo = userInfo;
    }

    public List<String> getBind_support() {
        return bind_support;
    }

    public void setBind_support(List<String> bind_support) {
        this.bind_support = bind_support;
    }

    public String getLoginPath() {
        return loginPath;
    }

    public void setLoginPath(String loginPath) {
        this.loginPath = loginPath;
    }
}
