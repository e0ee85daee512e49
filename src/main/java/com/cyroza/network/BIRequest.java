/*
 * Base GET request that packs its parameters into one encrypted value. Its response handler turns
 * transport and server result codes into onSuccess or onFailed calls. On some transport failures
 * it retries once against a backup host by rewriting its own address and reconnecting. Subclasses
 * supply only the two callbacks.
 */
package com.cyroza.network;

import android.util.Log;

import com.welrano.network.PTNetworkClientURLConnection;
import com.welrano.network.PTRequest;
import com.welrano.network.PTResponse;
import com.welrano.utils.PTMD5Util;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BIRequest  extends PTRequest {
    /**
     * Name of the single query parameter that carries the encrypted payload built by
     * NetworkUtil.makeDataString.
     */
    protected String GET_DATA_KEY="a";
    public BIRequest(String address, Map<String,String> params) {
        setRequestAddress(address);
        addParam(GET_DATA_KEY,NetworkUtil.makeDataString(params));
        setRequestMethod("GET");

        setResponse(new PTResponse() {
            @Override
            public void onResponse(PTResult result) {
                int resultCode=result.getCode();
                JSONObject data=result.getData();
                // A result code of 0 means a response arrived. The server's own "code" field then
                // decides the outcome, and only 0 counts as success.
                switch (resultCode) {
                    case 0:
                        try {
                            int code =data.getInt("code");
                            String msg = data.getString("message");
                            if (code==0) {
                                BIRequest.this.onSuccess(code,msg);
                            } else {
                                BIRequest.this.onFailed(code,msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body without an integer "code" or a string "message" is reported
                            // as failure code 6 with an empty message.
                            BIRequest.this.onFailed(6,"");
                        }
                        break;
                    default:
                        if (resultCode!=0 && firstConnect) {
                            firstConnect=false;
                            // codes 2, 4 and 5 retry once against the backup host
                            if (result.getCode() == 2 ||
                                    result.getCode()== 4||
                                    result.getCode()==5)
                            {
                                String requestAddress=BIRequest.this.getRequestAddress();
                                int index=requestAddress.indexOf("/bi-agent");
                                if (index>0) {
                                    String addre=requestAddress.substring(index,requestAddress.length());
                                    addre="http://"+NetworkUtil.sDebug_bi_host_address_backup+addre;
                                    Log.d("BIRequest","backup"+addre);
                                    BIRequest.this.setRequestAddress(addre);
                                    BIRequest.this.setRequestMethod("GET");
                                    // connect opens a fresh connection. Because firstConnect is
                                    // now false, a failure of this retry goes straight to
                                    // onFailed.
                                    BIRequest.this.connect();
                                } else {
                                    BIRequest.this.onFailed(resultCode, "Unknown Error");
                                }
                            }
                            else {
                                BIRequest.this.onFailed(resultCode,"Unknown Error");
                            }
                        } else {
                            BIRequest.this.onFailed(resultCode, "Unknown Error");
                        }
                        break;

                }


            }
        });
    }

    /**
     * Cleared on the first failed response, so each request object retries against the backup at
     * most once.
     */
    private boolean firstConnect=true;

    protected abstract void onSuccess(int code,String msg);
    protected abstract void onFailed(int code,String msg);
    /**
     * Joins key=value pairs in the TreeMap's sorted key order with no separator, appends
     * sourceKey, and hashes the result with MD5. For example, {b=2, a=1} with key k hashes
     * "a=1b=2k".
     */
    private String getSign(TreeMap<String,String> map, String sourceKey) {
        String s="";
        Iterator<Map.Entry<String,String>> iterator = map.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String,String> entry = iterator.next();
            String key=entry.getKey();
            String value =entry.getValue();
            if(s.equals("")) {
                s = key + "=" + value;
            } else {
                s +=  key + "=" + value;
            }
        }
        return PTMD5Util.md5(s+sourceKey);
    }



    @Override
    public void connect() {
        PTNetworkClientURLConnection clientURLConnection = new PTNetworkClientURLConnection();
        clientURLConnection.connect(this);
    }
}
