/*
 * Turns a notification's data Bundle into a ControlMessage and hands it to ControlMessageHandler.
 * Of the four string keys, only controls is parsed, as JSON into ControlMessage.Controls. A parse
 * failure yields null controls rather than dropping the message, and a null Bundle does nothing.
 */
package com.calravel.pma.feature.main.view

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.calravel.pma.core.navigation.ControlMessage
import com.calravel.pma.core.navigation.ControlMessageHandler

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * Handles "control" messages from the notification data.
 */
object CloudMessagingNotificationHelper {
    private const val TAG = "CldMsg/Ntf/Helper"

    const val DATA_KEY_BODY = "body"
    const val DATA_KEY_CONTROLS = "controls"
    const val DATA_KEY_MESSAGE_LINK = "messageLink"
    const val DATA_KEY_TITLE = "title"


    /**
     * Handles the control message carried in the starting options, if any.
     *
     * @param options Bundle containing the notification data
     */
    @JvmStatic
    fun handleStartingOptions(context: Context, options: Bundle?) {
        options?.run {
            // Any missing key becomes a null field of the ControlMessage.
            val json = notificationBundleToJson(this)
            ControlMessageHandler.handle(context, json)
        }
    }

    /**
     * Converts the notification's [Bundle] contents into a [ControlMessage] model.
     */
    fun notificationBundleToJson(bundle: Bundle): ControlMessage =
        ControlMessage(
            body = bundle.getString(DATA_KEY_BODY),
            controls = bundle.getString(DATA_KEY_CONTROLS)?.let { parseControls(it) },
            messageLink = bundle.getString(DATA_KEY_MESSAGE_LINK),
            title = bundle.getString(DATA_KEY_TITLE),
        )

    fun parseControls(it: String): ControlMessage.Controls? = try {
        // ignoreUnknownKeys lets extra JSON fields through, and coerceInputValues replaces null or
        // unknown enum values with property defaults where one exists.
        val format = Json { ignoreUnknownKeys = true; coerceInputValues = true }
        format.decodeFromString<ControlMessage.Controls>(it)
    } catch (ex: SerializationException) {
        Log.w(TAG, "controls JSON data is invalid", ex)
        null
    } catch (ex: IllegalArgumentException) {
        // IllegalArgumentException from decoding is treated the same way: it is logged and null is
        // returned.
        Log.w(TAG, "Error parsing notification controls", ex)
        null
    }
}
