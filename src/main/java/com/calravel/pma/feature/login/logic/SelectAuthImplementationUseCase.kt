/*
 * Picks the login implementation: WORDPRESS_PAID_MEMBERSHIP_PRO when the injected Config has
 * isEnabled set, otherwise DEFAULT.
 */
package com.calravel.pma.feature.login.logic

import com.calravel.pma.feature.authpaidmembershippro.entity.Config
import com.calravel.pma.feature.login.entity.LoginImplementationType
import javax.inject.Inject

/**
 * Selects the type of Authentication implementation to be used within the Login Screen
 */
class SelectAuthImplementationUseCase @Inject constructor(
    private val wpPaidMembershipProConfig: Config
) {
    operator fun invoke(): LoginImplementationType {
        // The flag is read on every invoke, so each call reflects the current config value.
        return if (wpPaidMembershipProConfig.isEnabled) {
            LoginImplementationType.WORDPRESS_PAID_MEMBERSHIP_PRO
        } else {
            LoginImplementationType.DEFAULT
        }
    }
}
