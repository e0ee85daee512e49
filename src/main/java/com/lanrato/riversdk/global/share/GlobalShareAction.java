/*
 * ShareAction variant that supplies the award settings: which social types earn a share award, the
 * award host taken from ServerUrls, and a fixed secret key string.
 */
package com.lanrato.riversdk.global.share;

import android.app.Activity;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.share.ShareAction;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.global.constant.ServerUrls;

public class GlobalShareAction extends ShareAction {

    public GlobalShareAction(Activity activity, SocialType socialType, SDKCallback callback) {
        super(activity,socialType, callback);
    }

    @Override
    protected boolean isSupportShareAward(SocialType socialType){
        // Only FACEBOOK_TYPE, KAKAO_TYPE and TWITTER_TYPE return true; any other type, null
        // included, returns false.
        if(SocialType.FACEBOOK_TYPE == socialType ||
                SocialType.KAKAO_TYPE == socialType ||
                SocialType.TWITTER_TYPE == socialType){
            return true;
        }
        return false;
    }

    @Override
    protected String getAwardHost(){
        return ServerUrls.getAwardHost();
    }

    @Override
    public String getSecretKey() {
        // The key is a compile-time literal, not read from the SDK params the way BusinessCallUtil
        // reads SECRETKEY.
        return "YOUR_SECRET_KEY";
    }
}
