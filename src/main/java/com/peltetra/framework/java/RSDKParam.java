package com.peltetra.framework.java;

import org.json.JSONObject;

import java.util.Hashtable;
import java.util.Map;

/**
 * The one argument of a plug-in function: a string, a number or a map. It is handed to the
 * plug-in's method in the type that method takes.
 */
public class RSDKParam {
    private final Object mValue;

    public RSDKParam(String value) {
        mValue = value;
    }

    public RSDKParam(int value) {
        mValue = value;
    }

    public RSDKParam(Map<String, String> value) {
        mValue = value;
    }

    public String getStringValue() {
        if (mValue instanceof Map) {
            // A map becomes JSON object text, e.g. {a=1} gives {"a":"1"}.
            return new JSONObject((Map<?, ?>) mValue).toString();
        }
        // A null string gives "". An Integer gives its decimal text.
        return mValue == null ? "" : String.valueOf(mValue);
    }

    public int getIntValue() {
        if (mValue instanceof Integer) {
            return (Integer) mValue;
        }
        // Any other text, including "" or JSON from a map, throws NumberFormatException.
        return Integer.parseInt(getStringValue());
    }

    @SuppressWarnings("unchecked")
    public Map<String, String> getMapValue() {
        if (mValue instanceof Map) {
            return (Map<String, String>) mValue;
        }
        // Any non-map value gives a new, empty Hashtable.
        return new Hashtable<String, String>();
    }

    /** This value in the given parameter type (String, int, Map/Hashtable, or the param itself). */
    Object toArgument(Class<?> type) {
        if (type == String.class) {
            return getStringValue();
        } else if (type == int.class || type == Integer.class) {
            return getIntValue();
        } else if (type == Hashtable.class) {
            Hashtable<String, String> table = new Hashtable<String, String>();
            for (Map.Entry<String, String> entry : getMapValue().entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    table.put(entry.getKey(), entry.getValue());
                }
            }
            return table;
        } else if (Map.class.isAssignableFrom(type)) {
            return getMapValue();
        }
        // For any other type the param itself is passed, so the method must accept RSDKParam or
        // Object.
        return this;
    }
}
