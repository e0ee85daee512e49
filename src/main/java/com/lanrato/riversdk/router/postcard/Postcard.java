/*
 * Carries one navigation request: a route path and group from RouteMeta, a Bundle of extras,
 * launch flags and an optional service instance. Setters and put methods return the same object so
 * calls can be chained, and every navigate overload ends in RouterManager's navigate with a
 * request code of -1.
 */
package com.lanrato.riversdk.router.postcard;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.lanrato.riversdk.router.RouterManager;
import com.lanrato.riversdk.router.annotation.model.RouteMeta;
import com.lanrato.riversdk.router.facade.NavigationCallback;
import com.lanrato.riversdk.router.json.JsonUtil2;
import com.lanrato.riversdk.router.template.IServices;

import java.io.Serializable;

/**
 * A route request: path and group plus extras, flags and the target service.
 */
public class Postcard extends RouteMeta {
    // For service
    private IServices service;
    // Base Data
    private Bundle extras;
    /**
     * Stays -1 until setFlags is called.
     */
    private int flags = -1;
    /**
     * Separate from the group passed to setRouteGroup in the constructor; only setGroup and
     * getGroup use this field.
     */
    private String group;

    public Postcard(String path, String group, Bundle bundle){
        setPath(path);
        setRouteGroup(group);
        // A null bundle becomes a new empty one, so the put methods can write into extras without
        // a null check.
        extras = (bundle == null ? new Bundle() : bundle);
    }

    public Postcard() {
        this(null, null);
    }

    public Postcard(String path, String group) {
        this(path, group, null);
    }

    public Bundle getExtras() {
        return extras;
    }

    public Postcard setExtras(Bundle bundle) {
        // Null is ignored, so extras never becomes null and the current Bundle is kept.
        if (null != bundle) {
            extras = bundle;
        }
        return this;
    }

    public IServices getService() {
        return service;
    }

    public Postcard setService(IServices services) {
        this.service = services;
        return this;
    }

    public Postcard putObject(String key, Object value) {
        // Stored as Gson JSON text, so a reader must parse it back with the value's type; a null
        // value stores an empty string.
        extras.putString(key, JsonUtil2.toJson2(value));
        return this;
    }

    public Postcard putString(String key, String value){
        extras.putString(key, value);
        return this;
    }

    public Postcard putBoolean(String key, boolean value){
        extras.putBoolean(key, value);
        return this;
    }

    public Postcard putInt(String key, int value){
        extras.putInt(key, value);
        return this;
    }

    public Postcard putParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public Postcard putSerializable(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public Postcard putBundle(String key, Bundle value) {
        extras.putBundle(key, value);
        return this;
    }

    public String getGroup() {
        return group;
    }

    public Postcard setGroup(String group) {
        this.group = group;
        return this;
    }

    public Postcard setFlags(int value) {
        this.flags = value;
        return this;
    }

    /**
     * Additional flags
     */
    public Postcard addFlags(int value) {
        // Bitwise OR merges bits into the current value, e.g. after setFlags(0x10), addFlags(0x04)
        // gives 0x14.
        this.flags |= value;
        return this;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * Navigates along this route without a context.
     */
    public Object navigate() {
        return navigate(null);
    }


    /**
     * Navigates along this route from the given context.
     */
    public Object navigate(Context context) {
        return navigate(context, null);
    }

    /**
     * Hands this postcard to the router with the given context and callback.
     */
    public Object navigate(Context context, NavigationCallback callback) {
        // Context and callback may be null, as the shorter overloads pass them.
        return RouterManager.getInstance().navigate(context, this, -1, callback);
    }
}
