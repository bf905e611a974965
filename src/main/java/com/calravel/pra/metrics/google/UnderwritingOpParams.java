/*
 * Parameters for an underwriting event, each held in a @Param public field and sent as a string.
 * The event also carries extend_session and connected_interface, inherited from CommonParams.
 * Every field here is final and is set once by the constructors.
 */
package com.calravel.pra.metrics.google;

import com.google.common.base.MoreObjects;
import com.calravel.pma.common.rbm.data.extra.VisualAdsExtra;

public class UnderwritingOpParams extends CommonParams {

    @Param("channel_id")      public final String channelId;
    @Param("channel_name")    public final String channelName;
    @Param("title")           public final String title;
    @Param("campaign_id")     public final String campaignId;
    @Param("format")          public final String format;
    @Param("size")            public final String size;
    @Param("source")          public final String source;
    @Param("layout_section")  public final String layoutSection;
    @Param("index")           public final String index;

    public UnderwritingOpParams(String channelId, String channelName, String campaignId, String title,
                                String format, String size, String source, String layoutSection, String index) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.campaignId = campaignId;
        this.title = title;
        this.format = format;
        this.size = size;
        this.source = source;
        this.layoutSection = layoutSection;
        this.index = index;
    }

    /**
     * Maps VisualAdsExtra onto the event: station id and name become channel_id and channel_name,
     * the underwriting id becomes campaign_id, and the underwriting name becomes title. The
     * delegated constructor takes campaignId before title, unlike the field order.
     */
    public UnderwritingOpParams(VisualAdsExtra extra, String layoutSection, String index) {
        this(String.valueOf(extra.getStationId()), extra.getStationName(), extra.getUnderwritingId(), extra.getUnderwritingName(),
                extra.getFormat(), extra.getSize(), extra.getSource(), layoutSection, index);
    }

    /**
     * Builds a readable dump of the event fields with Guava's MoreObjects.toStringHelper.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("title", title)
                .add("campaignId", campaignId)
                .add("channelName", channelName)
                .add("channelId", channelId)
                .add("format", format)
                .add("size", size)
                .add("source", source)
                .add("layoutSection", layoutSection)
                .add("index", index)
                .add("connectedInterface", connectedInterface)
                .toString();
    }
}
