package com.calravel.pma.common.arch

/**
 * One business operation: takes a parameter of type P and gives a result of type R.
 */
interface UseCase<in P, out R> {
    operator fun invoke(param: P): R
}
