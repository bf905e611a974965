/*
 * Converts between SongInfo and a string map by reflection over SongInfo's declared properties
 * that carry @Mappable: createSongInfo writes map values into a fresh SongInfo, and toMap reads
 * them back out. Both directions resolve each property's key through getMappingKey, so a property
 * is mapped under the annotation's value or, when that value is empty, under its own name.
 */
package com.calravel.pma.feature.nowplaying.entity

import android.util.Log
import com.calravel.pma.feature.nowplaying.data.SongInfo
import com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper.Mappable
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1
import kotlin.reflect.full.declaredMemberProperties

object SongInfoMapper {

    fun createSongInfo(map: Map<String, String>): SongInfo {
        return fillMappableFields(
                SongInfo(), map
        )
    }

    @JvmStatic
    fun toMap(songInfo: SongInfo): Map<String, String> {
        return SongInfo::class
                .declaredMemberProperties
                .mapNotNull {
                    it.getMappingOrNull(songInfo)
                }
                .toMap()
    }

    private fun KProperty1<SongInfo, *>.getMappingOrNull(songInfo: SongInfo): Pair<String, String>? {
        val mappingKey = getMappingKey() ?: return null
        // Properties whose value is null are left out of the map, as are properties without
        // @Mappable.
        val data = get(songInfo) as String? ?: return null
        return mappingKey to data
    }

    private fun KProperty1<SongInfo, *>.getMappingKey(): String? {
        val mappable = annotations.firstOrNull { it is Mappable } as Mappable? ?: return null
        val key = mappable.value
        return if (key.isEmpty()) name else key
    }


    private fun fillMappableFields(info: SongInfo, map: Map<String, String>): SongInfo {
        SongInfo::class.declaredMemberProperties.forEach { prop ->
            val mappingKey = prop.getMappingKey() ?: return@forEach
            // Values are trimmed before assignment; a key absent from the map leaves that property
            // at its SongInfo default.
            val parsedValue = map[mappingKey]?.trim() ?: return@forEach

            try {
                @Suppress("UNCHECKED_CAST")
                prop as KMutableProperty1<SongInfo, Any?>
                // The trimmed String goes straight to the setter; an IllegalAccessException is
                // only logged, that property is skipped, and the loop continues.
                prop.setter.call(info, parsedValue)
            } catch (e: IllegalAccessException) {
                // As it marked with @Mappable this can be accessed.
                Log.w("BaseMapper", "Something wrong with annotation and data parsing", e)
            }
        }
        return info
    }

}
