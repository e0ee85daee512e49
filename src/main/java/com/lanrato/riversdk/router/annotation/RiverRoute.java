package com.lanrato.riversdk.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as a route target; the route group classes in router.routes list each path.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RiverRoute {

    /**
     * CLASS retention: unreadable at runtime, so route groups repeat this path.
     */
    String path();

    String group() default "";
}
