package com.lanrato.riversdk.router.template;

import android.content.Context;

/**
 * A routed service; the router calls init once, right after creating it.
 */
public interface IServices {
    /**
     * The caller's context, else the router's; either may be null.
     */
    void init(Context context);
}
