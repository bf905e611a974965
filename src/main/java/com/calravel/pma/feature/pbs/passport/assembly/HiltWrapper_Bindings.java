/*
 * An empty Dagger module whose only effect is to include the Bindings module wherever it is
 * installed.
 */
package com.calravel.pma.feature.pbs.passport.assembly;

@dagger.Module(includes = Bindings.class)
public final class HiltWrapper_Bindings {
}
