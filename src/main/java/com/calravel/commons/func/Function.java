/*
 * Narrows RxJava's Function by redeclaring apply without a throws clause, so both Java lambdas and
 * RxJava operators accept it.
 */
package com.calravel.commons.func;

/**
 * A function that throws no checked exception; being an RxJava function too, it can be handed to
 * RxJava operators as it is.
 */
public interface Function<T, R> extends io.reactivex.rxjava3.functions.Function<T, R> {

    @Override
    R apply(T t);
}
