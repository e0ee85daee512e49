/*
 * Serializable float view settings, filled by Gson from JSON whose keys must equal these field
 * names, so renaming a field stops it from being read. The class offers only getters, and any key
 * missing from the JSON leaves its field null, including the menu list.
 */
package com.lanrato.riversdk.core.floatview.model;

import java.io.Serializable;
import java.util.List;

/**
 * 浮层配置(get_sdk_param 返回的 data): 图标、状态、背景图与菜单项列表. 字段名即 JSON 键 (Gson).
 */
public class FunctionInfo implements Serializable {

    /**
     * A fixed version id, so serialized copies stay readable while the class shape stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    // "0" 表示关闭浮层
    private String sdk_state;
    private String sdk_icon;
    private String sdk_url;
    private String sdk_bg_url;
    private List<MenuFunctionInfo> function_lists;

    public String getSdk_state() {
        return sdk_state;
    }

    public String getSdk_icon() {
        return sdk_icon;
    }

    public String getSdk_url() {
        return sdk_url;
    }

    public String getSdk_bg_url() {
        return sdk_bg_url;
    }

    public List<MenuFunctionInfo> getFunction_lists() {
        return function_lists;
    }

    @Override
    public String toString() {
        return "FunctionInfo{" +
                "sdk_state='" + sdk_state + '\'' +
                ", sdk_icon='" + sdk_icon + '\'' +
                ", sdk_url='" + sdk_url + '\'' +
                ", sdk_bg_url='" + sdk_bg_url + '\'' +
                ", function_lists=" + function_lists +
                '}';
    }
}
