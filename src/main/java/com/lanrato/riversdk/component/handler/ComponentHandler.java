package com.lanrato.riversdk.component.handler;

import android.content.Context;

import com.lanrato.riversdk.router.template.IServices;

/**
 * A third-party component (auth, social, purchase) reached through the router.
 */
public interface ComponentHandler extends IServices {

    String getName();

    /**
     * Redeclared from IServices. AuthHandler leaves this and getName to each platform class.
     */
    @Override
    void init(Context context);
}
