package com.lanrato.riversdk.router.facade;

import com.lanrato.riversdk.router.postcard.Postcard;

/**
 * Told whether a navigation reached its target.
 */
public interface NavigationCallback {

    /**
     * May get a null postcard, when navigate was given none.
     */
    void onLost(Postcard postcard);

    void onArrival(Postcard postcard);
}
