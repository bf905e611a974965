/*
 * Dagger module with no bindings of its own that pulls in MainModuleBindings.
 */
package com.calravel.pma.feature.main.app.di;

@dagger.Module(
    includes = MainModuleBindings.class
)
public final class HiltWrapper_MainModuleBindings {
}
