package com.calravel.commons.rx

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * A handler for retryWhen: each item the returned source emits resubscribes, an error ends the
 * stream.
 */
interface RetryResolution : Function<Observable<Throwable>, ObservableSource<*>>
