/*
 * Turns the extras FCM puts into the launch intent of a tapped notification into
 * NotificationOpenParams. The message id marks such an intent.
 */
package com.calravel.messaging;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.calravel.pra.metrics.google.NotificationOpenParams;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public final class MessagingUtils {

    private static final String TOPICS_PREFIX = "/topics/";

    private MessagingUtils() {
    }

    /**
     * The message a tapped push notification carried into the intent, or empty when the intent
     * did not come from one.
     */
    public static Optional<NotificationOpenParams> getFcmNotificationExtras(Intent intent) {
        final Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || extras.getString("google.message_id") == null) {
            return Optional.empty();
        }
        final String from = extras.getString("from");
        // Only a topic sender counts: "/topics/news" gives the single pair (news, news), and any
        // other sender gives no topics.
        final List<Pair<String, String>> topics = from != null && from.startsWith(TOPICS_PREFIX)
                ? Collections.singletonList(Pair.create(from.substring(TOPICS_PREFIX.length()), from.substring(TOPICS_PREFIX.length())))
                : Collections.emptyList();
        final Object sentTime = extras.get("google.sent_time");
        // The sent time is read as epoch millis and formatted in the device's default time zone
        // with a numeric offset. Any value that isn't a Long gives null.
        final String sent = sentTime instanceof Long
                ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date((Long) sentTime))
                : null;
        // Title and body are null when the message had none.
        return Optional.of(new NotificationOpenParams(
                extras.getString("google.message_id"),
                extras.getString("title"),
                extras.getString("body"),
                topics,
                sent));
    }
}
