/*
 * A non-null, non-empty check whose contract lets Kotlin smart-cast the receiver to non-null after
 * a true result.
 */
package com.calravel.commons.extension.kotlin

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

@OptIn(ExperimentalContracts::class)
fun CharSequence?.isNeitherNullNorEmpty(): Boolean {
    contract { returns(true) implies (this@isNeitherNullNorEmpty != null) }
    return !isNullOrEmpty()
}
