/*
 * Holds the authorized user's email; logout sets it to null.
 */
package com.calravel.pma.feature.authpaidmembershippro.gw

interface PersistentStorage {
    var email: String?
}
