package com.appsflyer;

/** Stand-in for the AppsFlyer logger levels. */
public class AFLogger {

    public enum LogLevel {
        VERBOSE
    }
}
