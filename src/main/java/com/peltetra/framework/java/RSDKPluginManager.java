package com.peltetra.framework.java;

import com.welrano.utils.PTLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the managers of every plug-in type share: the plug-ins by config id, the listener their
 * results go to, and functions called on a plug-in by name.
 */
abstract class RSDKPluginManager {
    /**
     * Insertion order is config order, which getFirstPlugin and callers of getPlugins rely on. All
     * access to the map holds this lock.
     */
    private final Map<String, Object> mPlugins = new LinkedHashMap<String, Object>();
    private RSDKListener mListener;

    synchronized void addPlugin(String id, Object plugin) {
        mPlugins.put(id, plugin);
    }

    synchronized void clearPlugins() {
        mPlugins.clear();
    }

    synchronized Object getPlugin(String id) {
        // A null id finds nothing, so callers fall to their no-plug-in branch.
        return id == null ? null : mPlugins.get(id);
    }

    /** The first plug-in, for the calls that name none; null when there is none. */
    synchronized Object getFirstPlugin() {
        return mPlugins.isEmpty() ? null : mPlugins.values().iterator().next();
    }

    synchronized ArrayList<Object> getPlugins() {
        // A copy, so callers can iterate without the lock and are unaffected by a later
        // clearPlugins.
        return new ArrayList<Object>(mPlugins.values());
    }

    public synchronized ArrayList<String> getPluginId() {
        return new ArrayList<String>(mPlugins.keySet());
    }

    public void setListener(RSDKListener listener) {
        mListener = listener;
    }

    /** A plug-in's result; it reaches the listener RSDKPlatform set. */
    public void onResult(int code, String msg) {
        // Read once into a local, so a setListener(null) between the check and the call can't
        // cause a NullPointerException.
        RSDKListener listener = mListener;
        if (listener != null) {
            listener.onCallBack(code, msg);
        } else {
            PTLog.t("TIPS").e(getClass().getSimpleName() + " result before a listener: " + code + " " + msg);
        }
    }

    /** True when the plug-in has a public method of that name. */
    public boolean isFunctionSupported(String pluginId, String functionName) {
        Object plugin = getPlugin(pluginId);
        if (plugin == null || functionName == null) {
            return false;
        }
        // getMethods includes public methods inherited from Object, so names like "toString" count
        // as supported for every plug-in.
        for (Method method : plugin.getClass().getMethods()) {
            if (method.getName().equals(functionName)) {
                return true;
            }
        }
        return false;
    }

    public void callFunction(String pluginId, String functionName) {
        invoke(getPlugin(pluginId), functionName, null);
    }

    public void callFunction(String pluginId, String functionName, RSDKParam param) {
        invoke(getPlugin(pluginId), functionName, param);
    }

    public String callStringFunction(String pluginId, String functionName) {
        return toText(invoke(getPlugin(pluginId), functionName, null));
    }

    public String callStringFunction(String pluginId, String functionName, RSDKParam param) {
        return toText(invoke(getPlugin(pluginId), functionName, param));
    }

    public void callStringFunction(String pluginId, String functionName, RSDKCustomFunctionListener listener) {
        // The listener runs on the calling thread before this returns. If the plug-in throws, the
        // exception propagates and the listener is not called.
        String result = callStringFunction(pluginId, functionName);
        if (listener != null) {
            listener.onCallBack(result);
        }
    }

    public void callStringFunction(String pluginId, String functionName, RSDKCustomFunctionListener listener, RSDKParam param) {
        String result = callStringFunction(pluginId, functionName, param);
        if (listener != null) {
            listener.onCallBack(result);
        }
    }

    /**
     * Calls the plug-in's public method of that name: with no argument when param is null, else
     * with the param in the type the method takes. Returns what the method returns.
     */
    static Object invoke(Object plugin, String functionName, RSDKParam param) {
        if (plugin == null) {
            PTLog.t("TIPS").e("no plug-in for " + functionName);
            return null;
        }
        // A method is matched by name and parameter count only. With two overloads of the same
        // count, whichever getMethods lists first is used, and that order is not fixed.
        int arity = param == null ? 0 : 1;
        for (Method method : plugin.getClass().getMethods()) {
            if (!method.getName().equals(functionName) || method.getParameterTypes().length != arity) {
                continue;
            }
            try {
                // toArgument converts the param to the single parameter's declared type.
                return arity == 0 ? method.invoke(plugin) : method.invoke(plugin, param.toArgument(method.getParameterTypes()[0]));
            } catch (InvocationTargetException e) {
                // The plug-in's own exception becomes the cause of an unchecked exception thrown
                // to the caller.
                throw new RuntimeException(functionName + " failed in " + plugin.getClass().getSimpleName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        // A missing method is logged and gives null, which callStringFunction turns into "".
        PTLog.t("TIPS").e(plugin.getClass().getSimpleName() + " has no " + functionName + " taking " + arity + " argument(s)");
        return null;
    }

    /** A copy without null keys or values, which a Hashtable can't hold. */
    static Hashtable<String, String> toTable(Map<String, String> map) {
        // Always a new table; a null map gives an empty one.
        Hashtable<String, String> table = new Hashtable<String, String>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    table.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return table;
    }

    private static String toText(Object result) {
        // A null result, or a failed lookup, becomes "".
        return result == null ? "" : String.valueOf(result);
    }
}
