package com.facebook;

/** Stand-in for the Facebook Graph HTTP method. */
public enum HttpMethod {
    /**
     * Only GET here; the SDK's enum also has POST and DELETE.
     */
    GET
}
