/*
 * Names data formats; the helpers classify the four mapping formats by daily or snapshot and XML
 * or JSON, so the other three answer false to all four.
 */
package com.calravel.pma.common.rbm.entity

enum class NpDataFormat {
    NONE,
    ICY_METADATA,
    MAPPING_DAILY_JSON,
    MAPPING_DAILY_XML,
    MAPPING_SNAPSHOT_JSON,
    MAPPING_SNAPSHOT_XML,
    NPR_COMPOSER_DATA;

    fun isDaily() = this == MAPPING_DAILY_JSON || this == MAPPING_DAILY_XML
    fun isSnapshot() = this == MAPPING_SNAPSHOT_JSON || this == MAPPING_SNAPSHOT_XML
    fun isXml() = this == MAPPING_SNAPSHOT_XML || this == MAPPING_DAILY_XML
    fun isJson() = this == MAPPING_SNAPSHOT_JSON || this == MAPPING_DAILY_JSON
}
