/*
 * On first creation the screen places two child fragments into their containers. Each time its
 * view is made, it asks CapabilityManager for notifications and, once they are granted, creates a
 * CheckFullScreenIntentPermissionHelper.
 */
package com.calravel.pma.feature.alarm.view

import android.os.Bundle
import android.view.View
import com.calravel.R
import com.calravel.pma.core.permissions.entity.Capability
import com.calravel.pma.core.permissions.ui.CapabilityManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The alarm clock and sleep timer screen: one toggle panel for each. The alarm shows a
 * notification with a full-screen intent, so notifications and that intent are asked for here.
 */
@AndroidEntryPoint
class AlarmFragment : Hilt_AlarmFragment(R.layout.fragment_alarm) {

    /**
     * This is set by Hilt_AlarmFragment.inject in onAttach, before onViewCreated reads it.
     */
    @Inject
    lateinit var capabilityManager: CapabilityManager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restored child fragments come back by themselves.
        if (savedInstanceState == null) {
            // The code uses replace, not add, so each container holds exactly one toggle.
            childFragmentManager.beginTransaction()
                .replace(R.id.alarmToggleContainer, AlarmToggleFragment())
                .replace(R.id.sleepTimerToggleContainer, SleepTimerToggleFragment())
                .commit()
        }
        capabilityManager.ensureCapability(this, setOf(Capability.NOTIFICATIONS)) { result ->
            if (result.hasCapability(Capability.NOTIFICATIONS) && isAdded) {
                CheckFullScreenIntentPermissionHelper(requireContext())
            }
        }
    }
}
