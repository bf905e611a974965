/*
 * Empty Dagger module whose only role is to pull in the Providers module.
 */
package com.calravel.pma.feature.authpaidmembershippro.app;

@dagger.Module(includes = Providers.class)
public final class HiltWrapper_Providers {
}
