/*
 * Runtime annotations that bind an interface method to a URI path template and its parameters to
 * named query parameters.
 */
package com.calravel.pma.feature.player.service.dispatcher

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class MediaUri(
    val value: String,
) {
    @Target(AnnotationTarget.VALUE_PARAMETER)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Query(
        val value: String,
    )
}
