/*
 * Routes a back action: the WebView steps back through its own history when it can, and otherwise
 * the activity is finished.
 */
package com.lanrato.riversdk.core.activity;

import android.app.Activity;
import android.webkit.WebView;

public class WebViewBackHelper {

    public void goBackOrFinish(Activity activity, WebView webView){
        if(webView == null){
            finishActivity(activity);
            return;
        }

        if(webView.canGoBack()){
            webView.goBack();
        }else{
            finishActivity(activity);
        }
    }

    /**
     * Skips finish() when the activity is null or already finishing, so a repeated back press
     * doesn't finish it twice.
     */
    public void finishActivity(Activity activity){
        if(activity != null && !activity.isFinishing()){
            activity.finish();
        }
    }

    public interface OnFinishedListener{
        public void onFinished(String action, String data);
    }
}
