/*
 * The in and out variance lets a UseCase<Any, String> stand in for a UseCase<String,
 * CharSequence>.
 */
package com.calravel.pma.common.arch

/**
 * One step of business logic, called like a function.
 */
interface UseCase<in I, out O> {

    operator fun invoke(input: I): O
}
