package com.calravel.pma.feature.pbs.auth;

/**
 * Wraps SingletonScopeBindings so it can be included as a Dagger module here.
 */
@dagger.Module(includes = SingletonScopeBindings.class)
public final class HiltWrapper_SingletonScopeBindings {
}
