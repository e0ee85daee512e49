/*
 * Tracker that, when built, reads a numeric channel id from the application's manifest metadata.
 * If an id is present, it takes the matching entry of its parameter map and sets it as the app id
 * on the shared PTController. Its trackEvent does nothing.
 */
package com.cyroza.engine.track;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyroza.engine.controller.PTController;
import com.cyroza.manager.TrackManager;

import java.util.Map;

public class KKKwanTracker implements Tracker {
    public KKKwanTracker(Map<String,String> paramMap) {
        String channelCode=getKKKwanPlatformChannelIdFromManifest();
        // "" (no metadata bundle, or the lookup threw) and "-1" (neither key present) both mean no
        // channel, so the app id is left unchanged.
        if("".equals(channelCode)|| "-1".equals(channelCode)) {

        } else {
            if (paramMap != null) {
                for (Map.Entry<String,String> entry:paramMap.entrySet()){
                    // With channel 12, only the key "platform_channel_id_12" matches, and its
                    // value becomes the app id.
                    if (("platform_channel_id_"+channelCode).equals(entry.getKey())) {
                        PTController.getInstance().setAppId(entry.getValue());
                    }
                }
            }
        }
    }

    private String getKKKwanPlatformChannelIdFromManifest(){
        try {
            PackageManager pm = PTController.getInstance().getContext().getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(PTController.getInstance().getContext().getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null) {

                // The first key wins. The second is read only when the first is absent or holds
                // -1.
                int code =bundle.getInt("GOWAN_Platform_ChanleId", -1);
                if (code==-1) {
                    code = bundle.getInt("3KWAN_Platform_ChanleId",-1);

                }
                return String.valueOf(code);
            } else {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void trackEvent(TrackManager.TrackEvent event) {

    }
}
