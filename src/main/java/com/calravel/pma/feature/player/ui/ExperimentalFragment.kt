/*
 * Keeps a toggle button group and the experimental view model's current player type in step, in
 * both directions. When the observed type changes, the matching button is checked. When a button
 * becomes checked, the view model is asked to select that type. The two private mappers convert
 * between button ids and LivePlayerFactoryType, so they must agree with each other and with the
 * layout.
 */
package com.calravel.pma.feature.player.ui

import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.viewModels
import com.google.android.material.button.MaterialButtonToggleGroup
import com.calravel.R
import com.calravel.commons.extension.androidx.viewbinding.viewBinding
import com.calravel.databinding.FragmentPlayerExperimentalBinding
import com.calravel.pma.feature.player.entity.LivePlayerFactoryType
import com.calravel.pma.feature.player.pres.ExperimentalViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
internal class ExperimentalFragment : Hilt_ExperimentalFragment(R.layout.fragment_player_experimental) {

    private val vm: ExperimentalViewModel by viewModels()
    private val vb: FragmentPlayerExperimentalBinding by viewBinding(FragmentPlayerExperimentalBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed.
        // Checking a button here can also fire the listener below.
        vm.currentPlayerType.observe(viewLifecycleOwner) { type -> vb.toggleButtonGroup.checkButton(getCheckBtnId(type)) }

        vb.toggleButtonGroup.addOnButtonCheckedListener { _, viewId, checked ->
            if (checked) vm.selectPlayer(getPlayerType(viewId))
        }
    }

    @IdRes
    private fun getCheckBtnId(pt: LivePlayerFactoryType): Int = when (pt) {
        LivePlayerFactoryType.EXO -> R.id.exo_player
        LivePlayerFactoryType.SBT -> R.id.sbt_player
        LivePlayerFactoryType.SBT_TWEAKED -> R.id.sbt_player_tweaked
    }

    /**
     * Any id other than the three player buttons throws IllegalArgumentException.
     */
    private fun getPlayerType(@IdRes viewId: Int): LivePlayerFactoryType = when (viewId) {
        R.id.exo_player -> LivePlayerFactoryType.EXO
        R.id.sbt_player -> LivePlayerFactoryType.SBT
        R.id.sbt_player_tweaked -> LivePlayerFactoryType.SBT_TWEAKED
        else -> throw IllegalArgumentException("Unknown view ID")
    }

    private fun MaterialButtonToggleGroup.checkButton(@IdRes id: Int) {
        // An id of 0 is skipped rather than passed to check.
        if (id != 0) check(id)
    }
}
