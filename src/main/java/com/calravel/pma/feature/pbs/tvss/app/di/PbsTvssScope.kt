/*
 * Scope that makes bindings marked with it single instances within one PbsTvssComponent.
 */
package com.calravel.pma.feature.pbs.tvss.app.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention

@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class PbsTvssScope
