/*
 * An image button that turns a program alarm on or off for one listing and tints its icon to show
 * the current state. setListing reads the saved state from the app's program alarm manager. Each
 * click first runs the permission check, then asks the manager to flip the state. Every state
 * change recolors the icon through updateView.
 */
package com.calravel.pma.feature.pbs.tvss.ui.alarm

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageButton

import com.calravel.App
import com.calravel.R
import com.calravel.pma.common.android.getColorCompat
import com.calravel.pma.feature.alarm.view.CheckAlarmPermissionHelper
import com.calravel.pma.feature.pbs.tvss.data.dto.Listing

class ScheduleAlarmView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.imageButtonStyle
) : AppCompatImageButton(context, attrs, defStyleAttr), View.OnClickListener {

    private var isChecked: Boolean = false
    private var listing: Listing? = null

    init {
        setOnClickListener(this)
        updateView()
    }

    override fun onClick(v: View) {
        // If the permission check fails, the button is forced off instead of keeping its previous
        // state.
        isChecked = if (CheckAlarmPermissionHelper(context)) {
            val value = !this.isChecked
            val set = (context.applicationContext as App).programAlarmManager.setAlarmEnabled(listing, value)
            // Turning the alarm off always gives false. Turning it on stays checked only when the
            // manager reports that the alarm was set.
            value && set
        } else {
            false
        }

        updateView()
    }

    fun setListing(listing: Listing) {
        this.listing = listing
        isChecked = (context.applicationContext as App).programAlarmManager.hasAlarm(listing)
        updateView()
    }

    private fun updateView() {
        updateColorFilter()
    }

    private fun updateColorFilter() {
        clearColorFilter()
        val colorRes = if (isChecked)
            R.color.pbs_grid_alarm_active
        else
            R.color.pbs_grid_alarm_inactive
        val color = context.getColorCompat(colorRes)
        // MULTIPLY mode multiplies the icon's pixels by the active or inactive color, so the icon
        // keeps its shape and transparency.
        setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }
}
