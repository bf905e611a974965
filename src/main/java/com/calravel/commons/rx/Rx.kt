/*
 * Wraps a Callable in a Single and turns a null result into an error.
 */
package com.calravel.commons.rx

import io.reactivex.rxjava3.core.Single
import java.util.concurrent.Callable

fun <T : Any> singleFromCallable(c:Callable<T>):Single<T>{
    // This one instance is created per call and reused by every subscription that sees null.
    val e=NullPointerException("Callable returns null")
    return Single.fromCallable {c.call() ?: throw e }
}
