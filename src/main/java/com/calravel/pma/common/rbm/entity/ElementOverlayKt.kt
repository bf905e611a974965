@file:JvmName("ElementOverlayKt")

package com.calravel.pma.common.rbm.entity

/**
 * If overlay exists and either [ElementOverlay.forceOverride] is set or [cancel] accepts the input,
 * returns the parsed [ElementOverlay.value], otherwise returns the original input
 */
fun <T> T.resolveWith(
        overlay: ElementOverlay?,
        cancel: (T) -> Boolean = { this == null },
        parser: (value: String) -> T,
): T =
        when {
            // A missing overlay always keeps the receiver, without calling cancel or parser.
            overlay == null -> this
            // In the default cancel, this is the receiver, so null receivers are replaced by the
            // parsed value.
            overlay.forceOverride || cancel(this) -> parser(overlay.value)
            else -> this
        }


/**
 * When invoking an extension function on a nullable ElementOverlay receiver, if the
 * ElementOverlay is null, invoke the fallback lambda to supply a default string value
 *
 * @param isValid tests the string returned by either this [ElementOverlay] or the fallback lambda and
 * returns it if it's valid or null if not. This enables callers to test both values in one fell-swoop.
 *
 * @param fallback the default string
 * @return the forced [ElementOverlay.value] if it is valid; otherwise the fallback's value if it is valid,
 * else this [ElementOverlay.value] if it is valid; otherwise null.
 */
fun ElementOverlay?.thisOrAlternative(
        isValid: (String?) -> Boolean = { !it.isNullOrBlank() },
        fallback: () -> String?
): String? =
        when (this) {
            // With no overlay, only the fallback can supply a result.
            null -> fallback().takeIf(isValid)
            else ->
                when {
                    // A forced value wins outright; if it fails isValid, null is returned without
                    // consulting the fallback.
                    forceOverride -> value.takeIf(isValid)
                    else -> fallback().takeIf(isValid) ?: value.takeIf(isValid)
                }
        }
