/*
 * Model of the reply passed to the page's JS callback; result and msg are strings and data holds
 * the bind information.
 */
package com.lanrato.riversdk.global.webview.model;

import com.lanrato.riversdk.global.model.BindInfo;

/**
 * 回传给页面 JS 回调的参数: {"result":"1","msg":"...","data":{...}} (Gson)
 */
public class JSParams {

    /**
     * A string rather than a number, so it is serialised in quotes, e.g. "1".
     */
    private String result;
    private String msg;
    private BindInfo data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public BindInfo getData() {
        return data;
    }

    public void setData(BindInfo data) {
        this.data = data;
    }
}
