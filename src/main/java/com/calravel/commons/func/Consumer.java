/*
 * A one-argument callback that returns nothing and declares no checked exceptions.
 */
package com.calravel.commons.func;

public interface Consumer<T> {

    void accept(T t);
}
