/*
 * Tries candidate inputs in order and returns the first one that works, paired with its result.
 * Each input is mapped to a Single and given a ten-second limit. concatMapMaybe runs one test at a
 * time, and any error or timeout moves on to the next input.
 */
package com.calravel.pma.feature.messagerecording.data.util

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

object InputTester {
    private val TAG = InputTester::class.simpleName
    private const val TIMEOUT_MS: Long = 10 * 1000//10 seconds

    @JvmStatic
    fun <X : Any, Y : Any> run(inputs: Observable<X>, run: Function<X, Single<Y>>): Single<Pair<X, Y>> {
        // If inputs is empty or every test fails, firstOrError emits NoSuchElementException. After
        // the first success, later inputs are never tested.
        return inputs
            .concatMapMaybe { input: X ->
                return@concatMapMaybe run.apply(input)
                    .compose { upstream: Single<Y> -> timeout(upstream) }
                    .map { result -> Pair(input, result) }
                    .toMaybe()
                    .onErrorComplete()
            }
            .firstOrError()
    }

    /**
     * On timeout the upstream is disposed and TestTimeoutException is raised, which run's
     * onErrorComplete swallows like any other error.
     */
    internal fun <T : Any> timeout(upstream: Single<T>): Single<T> {
        return upstream
            .timeout(TIMEOUT_MS, TimeUnit.MILLISECONDS,
                Single.error { TestTimeoutException() })
    }

    class TestTimeoutException : TimeoutException() {
        companion object {
            private const val serialVersionUID = -1210952533632605864L
        }
    }
}
