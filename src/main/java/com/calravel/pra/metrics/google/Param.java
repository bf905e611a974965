/*
 * Runtime retention lets the dispatcher read names by reflection; every shown use spells the name
 * out rather than relying on the empty default.
 */
package com.calravel.pra.metrics.google;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names an event parameter: a method parameter, or a public field of a parameter object (where an
 * empty value uses the field name).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface Param {
    String value() default "";
}
