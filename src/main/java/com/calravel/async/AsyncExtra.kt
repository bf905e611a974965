/*
 * Runs performRequest in the background at most once per instance, keeps its Result and passes it
 * to the consumer that refresh last attached, if any.
 */
package com.calravel.async

abstract class AsyncExtra<T, A : AsyncExtra<T, A, C>, C : AsyncExtra.Listener<T, A, C>> {
    interface Listener<T, A : AsyncExtra<T, A, C>, C : Listener<T, A, C>> {
        fun onReceiveAsyncResult(asyncExtra: A, result: Result<T>)
    }

    @Suppress("UNCHECKED_CAST")
    private val self = this as A
    private var consumer: C? = null
    /**
     * null means never requested, false means running and true means the result is stored.
     */
    private var finished: Boolean? = null
    /**
     * The Result, once available. On failure, it wraps whatever was thrown
     * by your implementation of [performRequest].
     */
    internal var result: Result<T>? = null
        private set

    val data: T?
        get() = result?.getOrNull()

    fun requestData(): Boolean {
        if (finished == null) {
            finished = false
            runAsync({ performRequest() }, { onRequestResult(it) })
        }
        // Returns true only once onRequestResult has run; later calls never restart the work.
        return finished == true
    }

    protected abstract fun performRequest(): T

    protected open fun onRequestResult(result: Result<T>) {
        finished = true
        this.result = result
        // A result that arrives while no consumer is attached is kept in result but not delivered.
        consumer?.onReceiveAsyncResult(self, result)
    }

    companion object {
        /**
         * Detaches [consumer] from [old] and attaches it to [actual].
         */
        fun <T, A : AsyncExtra<T, A, C>, C : Listener<T, A, C>> refresh(old: A?, actual: A, consumer: C): A {
            old?.consumer = null
            actual.consumer = consumer
            return actual
        }
    }
}
