package com.facebook.login;

/** Stand-in for the Facebook login behaviour (how the login screen would be shown). */
public enum LoginBehavior {
    NATIVE_WITH_FALLBACK,
    WEB_VIEW_ONLY
}
