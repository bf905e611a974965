/*
 * Runtime retention keeps the event name readable by reflection when a call is dispatched; only
 * methods can carry it.
 */
package com.calravel.pra.metrics.google;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an {@link Analytics} method as an event; an empty value uses the method name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Event {
    String value() default "";
}
