/*
 * Single query telling callers whether the passport feature is enabled.
 */
package com.calravel.pma.feature.pbs.mm.logic

interface PassportConfig {
    fun isPassportEnabled(): Boolean
}
