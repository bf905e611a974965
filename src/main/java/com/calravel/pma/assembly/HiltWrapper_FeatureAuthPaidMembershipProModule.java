/*
 * Makes FeatureAuthPaidMembershipProModule available to Hilt by including it in an empty module.
 */
package com.calravel.pma.assembly;

import dagger.Module;

@Module(includes = FeatureAuthPaidMembershipProModule.class)
public final class HiltWrapper_FeatureAuthPaidMembershipProModule {
}
