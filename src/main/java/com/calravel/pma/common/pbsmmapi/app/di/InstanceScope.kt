/*
 * Dagger scope annotation: bindings marked with it exist once per component instance.
 */
package com.calravel.pma.common.pbsmmapi.app.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class InstanceScope
