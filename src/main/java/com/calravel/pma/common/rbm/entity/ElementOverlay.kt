/*
 * Models one element-overlay XML entry that can override or fill in a value. Its type says what
 * the entry targets, value holds the replacement text, and forceOverride decides whether that text
 * wins over the caller's input. Both resolve methods apply the same rule, one for strings and one
 * that parses value into any type. NO_OVERLAY passes string input through unchanged.
 */
package com.calravel.pma.common.rbm.entity

import com.calravel.pma.common.rbm.data.ElementOverlayTypeConverter
import com.calravel.pma.common.rbm.entity.ElementOverlay.Type.SELECT_DISPLAY_METHOD
import com.calravel.pma.common.rbm.entity.ElementOverlay.Type.SELECT_NAVIGATION
import com.calravel.pma.common.rbm.entity.ElementOverlay.Type.THUMBNAIL
import com.calravel.pma.common.rbm.entity.ElementOverlay.Type.UNKNOWN
import java.io.Serializable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import org.simpleframework.xml.convert.Convert

@Root(name = "element-overlay", strict = false)
open class ElementOverlay : Serializable {

    @field:Element(name = "force-override", required = false)
    var forceOverride = false

    @field:Element(name = "element-overlay-type", required = false)
    @field:Convert(ElementOverlayTypeConverter::class)
    var type: Type = UNKNOWN

    @field:Element(name = "value", required = false)
    var value = ""

    fun isTypeThumbnail() = isTypeOf(THUMBNAIL)
    fun isTypeSelectDisplayMethod() = isTypeOf(SELECT_DISPLAY_METHOD)
    fun isTypeSelectNavigation() = isTypeOf(SELECT_NAVIGATION)

    /*
        <element-overlay>
            <force-override>false</force-override>
            <element-overlay-type>mainFilterCriteria</element-overlay-type>
            <value>filterHidden</value>
        </element-overlay>

        resolve() returns 'value' if forceOverride is true or the input is null or empty, otherwise the input.
    */
    open fun resolve(input: String?): String? {
        return when {
            // Example with value "filterHidden" and forceOverride false: null and "" give
            // "filterHidden", while "x" gives "x". With forceOverride true, all three give
            // "filterHidden".
            forceOverride || input.isNullOrEmpty() -> value
            else -> input
        }
    }

    /* returns the parsed 'value' if forceOverride is true or cancel accepts the input, otherwise the input */
    fun <T> resolve(input: T, cancel: (T) -> Boolean = { it == null }, parser: (value: String) -> T): T =
        if (forceOverride || cancel(input)) parser(value) else input

    private fun isTypeOf(t: Type) = t == type

    enum class Type {
        THUMBNAIL, SELECT_DISPLAY_METHOD, SELECT_NAVIGATION,
        MAIN_DISPLAY_FEATURE, MAIN_FILTER_CRITERIA, DISPLAY_FEATURE,
        FILTER_CRITERIA, DISPLAY_STYLE, UNKNOWN;

        companion object {
            /**
             * Matches the XML names exactly and case-sensitively; any other text, including
             * "unknown", yields null rather than UNKNOWN.
             */
            fun valueOfOrNull(value: String) = when (value) {
                "selectNavigation" -> SELECT_NAVIGATION
                "mainFilterCriteria" -> MAIN_FILTER_CRITERIA
                "Thumbnail" -> THUMBNAIL
                "selectDisplayMethod" -> SELECT_DISPLAY_METHOD
                "displayFeature" -> DISPLAY_FEATURE
                "mainDisplayFeature" -> MAIN_DISPLAY_FEATURE
                "displayStyle" -> DISPLAY_STYLE
                "filterCriteria" -> FILTER_CRITERIA
                else -> null
            }
        }
    }

    companion object {
        val NO_OVERLAY: ElementOverlay = object : ElementOverlay() {
            // Only the string resolve is overridden; the generic resolve and the type checks still
            // use the inherited field defaults.
            override fun resolve(input: String?) = input
        }
    }
}
