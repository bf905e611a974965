/*
 * Null or empty fails early; otherwise the whole string must match Android's email pattern.
 */
package com.calravel.pma.feature.registration.entity

import android.util.Patterns

fun isEmailAddressValid(value: String?): Boolean =
    !value.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(value).matches()
