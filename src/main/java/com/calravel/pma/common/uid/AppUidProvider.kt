package com.calravel.pma.common.uid

/**
 * Anonymous identifiers of this app: one for the running process and one for the installation.
 */
interface AppUidProvider {
    /** New with every process start. */
    val sessionUid: String

    /** Kept until the app's data is cleared. */
    val installationUid: String
}
