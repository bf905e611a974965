/*
 * Builds a ChannelConfig of colors, strings, string arrays and drawables for a channel id from
 * Android resources, and caches it by id. For each id it looks for a style named channel_<id>; if
 * the style exists, its ChannelConfig attributes are read, and any attribute it lacks falls back
 * to a default resource. Before a default is used, it is swapped for a variant resource named
 * <default name>_for_station_<id> when one exists. The cache is a plain mutable map with no
 * locking, filled on the first request for each id.
 */
package com.calravel.pma.core.channelconfig.data

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable

import androidx.annotation.AnyRes
import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.annotation.IntegerRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.calravel.pma.common.android.getColorCompat
import com.calravel.pma.core.channelconfig.R
import com.calravel.pma.core.channelconfig.entity.ChannelConfig
import com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider

class ChannelConfigProviderImpl(
    private val context: Context,
    private val defaults: Defaults
) : ChannelConfigProvider {

    /**
     * Keyed by channel id. Entries are never removed, so a config stays as it was first built for
     * the life of this instance.
     */
    private val cache: MutableMap<Int, ChannelConfig> = mutableMapOf()

    override fun getChannelConfig(id: Int): ChannelConfig {
        // getOrPut builds and stores the config only on the first request for an id; later calls
        // return the same object.
        return cache.getOrPut(id) { getChannelConfig(context, id) }
    }

    private fun getChannelConfig(context: Context, id: Int): ChannelConfig {
        // When no channel style exists, null is passed, so every field takes its default resource.
        return findChannelConfigStyle(context, id)?.let {
            // The array is recycled only after channelConfig has read every attribute from it,
            // because a recycled TypedArray can no longer be read.
            channelConfig(it, id).also { _ -> it.recycle() }
        } ?: channelConfig(null, id)
    }

    /**
     * Reads the style's values for the ChannelConfig styleable attributes, or returns null when no
     * matching style exists.
     */
    private fun findChannelConfigStyle(context: Context, id: Int): TypedArray? =
        findChannelConfigStyleResId(context, id)?.let { styleId ->
            context.obtainStyledAttributes(styleId, R.styleable.ChannelConfig)
        }

    @SuppressLint("DiscouragedApi")
    private fun findChannelConfigStyleResId(context: Context, id: Int): Int? =
        context.resources.run {
            // For id 7 this looks up the style channel_7 in the app's package. getIdentifier
            // returns 0 when there is no such style, and that 0 is turned into null.
            getIdentifier("channel_$id", "style", context.packageName)
                .takeIf { it != 0 }
        }

    private fun channelConfig(ta: TypedArray?, stationId: Int): ChannelConfig {
        // The same id serves as the station id, so one lookup object resolves station variants for
        // every default below.
        val res = LegacyResourceLookup(context, stationId)
        // Each field pairs a styleable index with a default. For colors, strings and arrays the
        // default is a resource in R; header and ic_pledge take their default drawable ids from
        // Defaults.
        return ChannelConfig(
            actionbar_background = ta.getColor(
                res, R.styleable.ChannelConfig_actionbar_background, R.color.actionbar_background
            ),
            actionbar_icons = ta.getColor(
                res, R.styleable.ChannelConfig_actionbar_icons, R.color.actionbar_icons
            ),
            actionbar_icons_navigation = ta.getColor(
                res, R.styleable.ChannelConfig_actionbar_icons_navigation,
                R.color.actionbar_icons_navigation
            ),
            header = ta.getDrawable(res, R.styleable.ChannelConfig_header, defaults.header),
            header_logo_onclick_navigation = ta.getString(
                res, R.styleable.ChannelConfig_header_logo_onclick_navigation, R.string.header_logo_onclick_navigation
            ),
            ic_pledge = ta.getDrawable(res, R.styleable.ChannelConfig_ic_pledge, defaults.ic_pledge),
            compressed_play_pause_button_color = ta.getColor(
                res, R.styleable.ChannelConfig_compressed_play_pause_button_color,
                R.color.compressed_play_pause_button_color
            ),
            compressed_player_background = ta.getColor(
                res, R.styleable.ChannelConfig_compressed_player_background,
                R.color.compressed_player_background
            ),
            compressed_player_text = ta.getColor(
                res, R.styleable.ChannelConfig_compressed_player_text, R.color.compressed_player_text
            ),
            default_album_art_url = ta.getString(
                res, R.styleable.ChannelConfig_default_album_art_url, R.string.default_album_art_url
            ),
            favorites_display_style = ta.getString(
                res, R.styleable.ChannelConfig_favorites_display_style, R.string.favorites_display_style
            ),
            favorites_position_per_station = ta.getString(
                res, R.styleable.ChannelConfig_favorites_position_per_station,
                R.string.favorites_position_per_station
            ),
            on_air_text_color = ta.getColor(
                res, R.styleable.ChannelConfig_on_air_text_color, R.color.on_air_text_color
            ),
            live_pledge_icon_tint = ta.getColor(
                res, R.styleable.ChannelConfig_live_pledge_icon_tint, R.color.live_pledge_icon_tint
            ),
            nowplaying_metadata_mapping_large_playlist = ta.getStringArray(
                res, R.styleable.ChannelConfig_nowplaying_metadata_mapping_large_playlist,
                R.array.nowplaying_metadata_mapping_large_playlist
            ),
            player_control_seekbar_text = ta.getColor(
                res, R.styleable.ChannelConfig_player_control_seekbar_text,
                R.color.player_control_seekbar_text
            ),
            player_main_play_btn_gb = ta.getColor(
                res, R.styleable.ChannelConfig_player_main_play_btn_gb,
                R.color.player_main_play_btn_gb
            ),
            return_to_live_text_color = ta.getColor(
                res, R.styleable.ChannelConfig_return_to_live_text_color,
                R.color.return_to_live_text_color
            ),
            schedule_timeline_background = ta.getColor(
                res, R.styleable.ChannelConfig_schedule_timeline_background,
                R.color.schedule_timeline_background
            ),
            schedule_timeline_current_time_marker = ta.getColor(
                res, R.styleable.ChannelConfig_schedule_timeline_current_time_marker,
                R.color.schedule_timeline_current_time_marker
            ),
            schedule_timeline_scale_color = ta.getColor(
                res, R.styleable.ChannelConfig_schedule_timeline_scale_color,
                R.color.schedule_timeline_scale_color
            ),
            schedule_timeline_text_color = ta.getColor(
                res, R.styleable.ChannelConfig_schedule_timeline_text_color,
                R.color.schedule_timeline_text_color
            ),
            station_layout_header = ta.getColor(
                res, R.styleable.ChannelConfig_station_layout_header,
                R.color.station_layout_header
            ),
            station_layout_header_text = ta.getColor(
                res, R.styleable.ChannelConfig_station_layout_header_text,
                R.color.station_layout_header_text
            ),
            station_layouts_view_background = ta.getColor(
                res, R.styleable.ChannelConfig_station_layouts_view_background,
                R.color.station_layouts_view_background
            ),
            stream_picker_background_normal = ta.getColor(
                res, R.styleable.ChannelConfig_stream_picker_background_normal,
                R.color.stream_picker_background_normal
            ),
            stream_picker_background_selected = ta.getColor(
                res, R.styleable.ChannelConfig_stream_picker_background_selected,
                R.color.stream_picker_background_selected
            )
        )
    }

    /** Attempts to retrieve a color from the typedArray, falls back to the context's resources on a null reference. */
    private fun TypedArray?.getColor(res: LegacyResourceLookup, index: Int, @ColorRes defColorResId: Int): Int {
        // The default color is resolved on every call, before the array is checked, even when the
        // style sets the attribute.
        val defaultColor = res.context.getColorCompat(res.getForStation(defColorResId))
        // TypedArray.getColor returns the given default when the style does not set this
        // attribute.
        return this?.getColor(index, defaultColor) ?: defaultColor
    }

    /** Attempts to retrieve an integer from the typedArray, falls back to the context's resources on a null reference. */
    private fun TypedArray?.getInt(res: LegacyResourceLookup, index: Int, @IntegerRes defIntResId: Int): Int {
        // As with colors, the default integer is read first; getInteger returns it when the style
        // omits the attribute.
        val defaultInt = res.context.resources.getInteger(res.getForStation(defIntResId))
        return this?.getInteger(index, defaultInt) ?: defaultInt
    }


    /** Attempts to retrieve a string from the typedArray, falls back to the context's resources on a null reference. */
    private fun TypedArray?.getString(res: LegacyResourceLookup, index: Int, @StringRes defStringResId: Int): String =
        this?.getString(index)
            ?: res.context.getString(res.getForStation(defStringResId))


    /** Attempts to retrieve a string array from the typedArray, falls back to the context's resources on a null reference. */
    private fun TypedArray?.getStringArray(res: LegacyResourceLookup, index: Int, @ArrayRes defArrayResId: Int): Array<String> =
        this?.getTextArray(index)?.map { it.toString() }?.toTypedArray()
            ?: res.context.resources.getStringArray(res.getForStation(defArrayResId))

    /** Attempts to retrieve a drawable from the typedArray, falls back to the context's resources on a null reference. */
    private fun TypedArray?.getDrawable(res: LegacyResourceLookup, index: Int, defDrawableResId: Int): Drawable =
        this?.getDrawable(index)
            ?: res.context.getDrawableCompat(res.getForStation(defDrawableResId))

    /** Optionally provide different resources for each station. */
    class LegacyResourceLookup(val context: Context, val stationId: Int) {
        // Returns the id of the station-specific variant of a resource when one exists, otherwise
        // the id unchanged.
        fun getForStation(@AnyRes forStation: Int) =
            getStationSpecificResId(context, forStation, stationId)

        private fun getStationSpecificResId(context: Context, @AnyRes resId: Int, stationId: Int): Int {
            // getResourceName returns the full package:type/entry name, so for station 7,
            // "pkg:color/header" becomes "pkg:color/header_for_station_7".
            val stationResName = context.resources.getResourceName(resId) + "_for_station_$stationId"
            // Null type and package are passed because the full name already carries both.
            val stationResId = context.resources.getIdentifier(stationResName, null, null)
            // getIdentifier returns 0 when no variant exists, and then the original default
            // resource is used.
            return if (stationResId != 0) stationResId else resId
        }
    }

    /**
     * Turns a null from ContextCompat into an exception, so the Drawable fields are never null.
     */
    private fun Context.getDrawableCompat(@AnyRes resource: Int): Drawable {
        return ContextCompat.getDrawable(this, resource)
            ?: throw IllegalArgumentException("Resource ID $resource not found")
    }

    /**
     * Drawable resource ids used as the defaults for header and ic_pledge. Like the other
     * defaults, they are swapped for a station variant when one exists.
     */
    data class Defaults(
        val header: Int,
        val ic_pledge: Int
    )
}
