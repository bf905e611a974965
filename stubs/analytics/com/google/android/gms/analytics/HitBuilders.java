/*
 * Stand-in (test run time) for HitBuilders of play-services-analytics 8.4.0; see GoogleAnalytics.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("label", label);
            return this;
        }

        /**
         * This stub uses plain keys and sets no hit type, while the library builds &ec, &ea, &el
         * and &t.
         */
        public Map<String, String> build() {
            return hit;
        }
    }
}
