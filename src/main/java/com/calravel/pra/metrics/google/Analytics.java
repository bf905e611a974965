/*
 * Each method is one event named by its @Event value. Arguments become event parameters, either
 * directly under their @Param names or through a parameter object whose @Param fields are read.
 * notificationAccepted and notificationDeclined take no parameters, and the three underwriting
 * events share one parameter type.
 */
package com.calravel.pra.metrics.google;

/**
 * The analytics events the app sends. Implemented by a dispatcher (see {@link Dynamic}) that reads
 * the {@link Event} and {@link Param} annotations.
 */
public interface Analytics {

    @Event("screen_view")
    void screenView(@Param("screen_class") String screenClass, @Param("screen_name") String screenName);

    @Event("open_section_item")
    void openSectionItem(OpenSectionItemParams params);

    @Event("open_on_demand_item")
    void openOnDemandItem(OpenOnDemandItemParams params);

    @Event("underwriting_impression")
    void underwritingImpression(UnderwritingOpParams params);

    @Event("underwriting_click")
    void underwritingClick(UnderwritingOpParams params);

    @Event("underwriting_skip")
    void underwritingSkip(UnderwritingOpParams params);

    @Event("notification_accepted")
    void notificationAccepted();

    @Event("notification_declined")
    void notificationDeclined();

    @Event("notification_status")
    void notificationStatus(@Param("enabled") boolean enabled);

    @Event("notification_topic_status")
    void notificationTopicStatus(@Param("topic") String topic, @Param("topic_title") String topicTitle,
                                 @Param("enabled") boolean enabled);

    /**
     * Supplies the Analytics to call; FirebaseAnalyticsProvider builds a new one on every get().
     */
    interface Provider {
        Analytics get();
    }
}
