/*
 * Exposes the live player factory type for a screen to choose from. The use case's current type
 * fills the LiveData once, when the model is created. Selections are stored through the use case.
 */
package com.calravel.pma.feature.player.pres

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.calravel.pma.feature.player.entity.LivePlayerFactoryType
import com.calravel.pma.feature.player.logic.ChangeLivePlayerUseCase

import javax.inject.Inject

class ExperimentalViewModel @Inject constructor(private val changeLivePlayerUseCase: ChangeLivePlayerUseCase) :
    ViewModel() {
    val currentPlayerType: MutableLiveData<LivePlayerFactoryType> = MutableLiveData()

    init {
        val currentLivePlayer = changeLivePlayerUseCase.getCurrentLivePlayer()
        if (currentLivePlayer != null) {
            currentPlayerType.value = currentLivePlayer
        }
    }

    /**
     * Does not update currentPlayerType, so the LiveData keeps its initial value.
     */
    fun selectPlayer(livePlayerFactoryType: LivePlayerFactoryType) {
        changeLivePlayerUseCase.invoke(livePlayerFactoryType)
    }
}
