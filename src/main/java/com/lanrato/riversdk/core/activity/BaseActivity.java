/*
 * Base activity for SDK screens: drops the title bar and sends orientation changes through
 * setScreenOrientation.
 */
package com.lanrato.riversdk.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * SDK 界面的基类: 无标题栏; 子类可通过 setScreenOrientation 固定方向
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is added, so this call comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Passes the orientation already requested, so by default nothing changes; a subclass
        // override can substitute its own fixed orientation.
        setScreenOrientation(getRequestedOrientation());
    }

    /**
     * @param orientation ActivityInfo.SCREEN_ORIENTATION_* 常量
     */
    protected void setScreenOrientation(int orientation) {
        if (getRequestedOrientation() != orientation) {
            setRequestedOrientation(orientation);
        }
    }
}
