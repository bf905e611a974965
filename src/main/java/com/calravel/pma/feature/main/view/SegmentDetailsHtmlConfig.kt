/*
 * Options for the segment page; controls are optional and null by default.
 */
package com.calravel.pma.feature.main.view

data class SegmentDetailsHtmlConfig(val subtitleMediaControls: String? = null)
