package com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper

/**
 * Marks a property that a metadata mapping can fill; value is its key, empty for the property name.
 */
@Target(AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class Mappable(val value: String = "")
