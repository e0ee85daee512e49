package com.peltetra.framework;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform user that the framework's token URL answered; toString is the JSON RSDKPlatform
 * reads on login success (user code 2).
 */
public class LoginCallbackDataInfo {
    /**
     * Fields start as "", so toString has all seven keys; a field set to null drops its key, since
     * JSONObject.put removes a name on null.
     */
    public String pid_prefix = "";
    public String pid = "";
    public String user_type = "";
    public String third_userid = "";
    public String custom_data = "";
    public String rsdk_sign = "";
    public String rsdk_login_time = "";

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("pid_prefix", pid_prefix);
            json.put("pid", pid);
            json.put("user_type", user_type);
            json.put("third_userid", third_userid);
            json.put("custom_data", custom_data);
            json.put("rsdk_sign", rsdk_sign);
            json.put("rsdk_login_time", rsdk_login_time);
        } catch (JSONException e) {
            // Only the checked signature; puts of literal names and string values don't throw.
            e.printStackTrace();
        }
        return json.toString();
    }
}
