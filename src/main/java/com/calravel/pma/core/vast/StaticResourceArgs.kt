package com.calravel.pma.core.vast

/* The companion fields that the HTML snippet of a static resource is made of */
internal data class StaticResourceArgs(
    val staticResource: String,
    val companionClickThrough: String,
    val altText: String,
    val trackingCreativeView: String,
)
