package com.peltetra.framework;

import android.app.Application;

/**
 * Application 基类
 */
public class BuglyApplication extends Application {
}
