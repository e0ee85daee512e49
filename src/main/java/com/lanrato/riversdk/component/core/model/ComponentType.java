package com.lanrato.riversdk.component.core.model;

/**
 * Kind of component a handler provides.
 */
public enum ComponentType {
    /**
     * Constants are referenced by name; renaming one breaks every use that names it.
     */
    AUTH, SOCIAL, PURCHASE
}
