/*
 * Declares a social plug-in: a friend lookup returning a vector of string maps, an invite call
 * returning a string, a debug switch and three identifying getters.
 */
package com.peltetra.framework;

import java.util.Map;
import java.util.Vector;

/**
 * A social plug-in. Results go to SocialWrapper.onSocialResult.
 */
public interface InterfaceSocial {
    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    void setDebugMode(boolean debug);

    Vector<Map<String, String>> getFriends(Map<String, String> params);

    String inviteFriend(Map<String, String> params);
}
