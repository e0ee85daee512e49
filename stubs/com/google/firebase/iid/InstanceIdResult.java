package com.google.firebase.iid;

/** Stand-in for the messaging token of the instance id. */
public interface InstanceIdResult {
    /**
     * Lacks getId(), which Firebase's InstanceIdResult has.
     */
    String getToken();
}
