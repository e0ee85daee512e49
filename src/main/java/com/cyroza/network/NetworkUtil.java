/*
 * Static helpers for the analytics network layer. They build the encrypted payload that BIRequest
 * sends and hold the host addresses and secret that setHostAddress copies from the run
 * configuration.
 */
package com.cyroza.network;

import com.welrano.utils.PTDebug;
import com.welrano.utils.PTEncryptUtil;
import com.cyroza.engine.PTRunConfig;
import com.cyroza.engine.controller.Constants;
import com.cyroza.engine.controller.PTController;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil {



    /**
     * Serializes the map to JSON, URL-encodes it, and signs the encoded text plus the app key. It
     * then wraps sign and data in a second JSON object and AES-encrypts that, returning "" if the
     * wrapper cannot be built. In debug mode it also adds testing=1 to the caller's own map.
     */
    public static String makeDataString(Map<String,String> data) {
        if (Constants.DEBUG || PTController.GAME_DEBUG) {
            data.put("testing","1");
        }
        JSONObject json = new JSONObject(data);
        PTDebug.log_operation("params : "+json.toString());
        String encodeString = URLEncoder.encode(json.toString());
        String sign= PTEncryptUtil.encryptString(encodeString+ PTController.getInstance().getAppKey());
        JSONObject o=new JSONObject();
        try {
            o.put("sign", sign);
            o.put("data",encodeString);
            return PTEncryptUtil.aesEncrypt(o.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String sDebug_statistic_hoat_address;
    public static String sDebug_statistic_hoat_address_backup;

    public static String sBiSecret;
    public static String sDebug_bi_host_address;
    public static String sDebug_bi_host_address_backup;

    public static void setHostAddress(PTRunConfig config) {

        try {
            sBiSecret =config.getBiSecret();
            sDebug_statistic_hoat_address = config.getBiagent()+"/bi-agent";
            sDebug_bi_host_address = config.getBiagent()+"/bi-agent";
            // A null or empty backup falls back to the primary host. Backup fields get no
            // "/bi-agent" suffix because BIRequest appends the path it cuts from the failed
            // address.
            if (config.getBiagent_backup() ==null|| "".equals(config.getBiagent_backup())) {
                sDebug_bi_host_address_backup =config.getBiagent();
                sDebug_statistic_hoat_address_backup =config.getBiagent();
            }else {
                sDebug_bi_host_address_backup = config.getBiagent_backup();
                sDebug_statistic_hoat_address_backup =config.getBiagent_backup();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String getHostIP()
    {
        if(PTController.GAME_DEBUG){
            return "203.0.113.10";
        }else {
            return "203.0.113.11";
        }
    }



    public static String getStatisticHostAddress() {

        return "http://"+sDebug_statistic_hoat_address;
    }
}
