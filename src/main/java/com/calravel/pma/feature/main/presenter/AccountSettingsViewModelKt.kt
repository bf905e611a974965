/*
 * Shows three toasts counting down 3, 2 and 1 seconds, holds each for one second and then cancels
 * it, skipping the cancel when no toast was returned.
 */
@file:JvmName("AccountSettingsViewModelKt")

package com.calravel.pma.feature.main.presenter

import com.calravel.App

import kotlinx.coroutines.delay

private suspend fun displayCountdown(){
    repeat(3) { i->
        val t = App.toast("Account Deletion request is placed. App will shutdown in a ${3 - i} seconds!")
        delay(1000)
        t?.cancel()
    }
}
