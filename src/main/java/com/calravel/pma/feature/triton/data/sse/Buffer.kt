/*
 * Folds parsed lines into one message at a time, keeping its state between calls. A blank line
 * marks the message complete, and the next non-blank line starts a new one. Starting a new message
 * clears the data and event type but keeps the last id and retry. put changes this instance and
 * returns it, so callers see one shared object.
 */
package com.calravel.pma.feature.triton.data.sse

/** Stores and builds messages from parsed lines. */
class Buffer {

    private var lastEventId = DEFAULT_ID
    private var retry = DEFAULT_RETRY
    private var eventType = DEFAULT_EVENT
    private var data = StringBuffer()
    private var messageComplete = false

    fun isMessageComplete(): Boolean {
        return messageComplete
    }

    fun put(line: Line): Buffer {
        if (line === Line.BLANK) {
            if (!isMessageComplete()) {
                // A blank line only completes a message that has data
                if (data.isNotEmpty()) {
                    // Each data line appends a newline, so the last one is dropped: data lines "a"
                    // and "b" give "a\nb".
                    if (data[data.length - 1] == '\n') {
                        data.deleteCharAt(data.length - 1)
                    }
                    messageComplete = true
                }
            }
        } else {
            // The reset happens lazily, on the first field after completion, so the completed
            // message can still be built until then.
            if (isMessageComplete()) {
                data = StringBuffer()
                eventType = DEFAULT_EVENT
                messageComplete = false
            }
            val value = line.value
            when (line.field) {
                Line.FIELD_ID -> lastEventId = value
                // A non-numeric retry value falls back to 3000, not to the previous value.
                Line.FIELD_RETRY -> retry = value.toLongOrNull() ?: DEFAULT_RETRY
                Line.FIELD_EVENT -> eventType = value
                Line.FIELD_DATA -> data.append(value).append('\n')
            }
        }
        return this
    }

    /**
     * Throws until a blank line has completed a message with data; repeated calls before the next
     * field give equal messages.
     */
    fun buildMessage(): MessageEvent {
        return if (!isMessageComplete()) {
            throw IllegalStateException("event is not ready")
        } else MessageEvent(lastEventId, retry, eventType, data.toString())
    }

    companion object {
        private const val DEFAULT_ID = ""
        private const val DEFAULT_RETRY: Long = 3000
        private const val DEFAULT_EVENT = ""
    }
}
