/*
 * Backs the account settings screen. It exposes the account email and a set of LiveData flags that
 * the screen observes, and turns user clicks into use-case calls. Deletion and logout each take
 * two steps: a click raises a confirmation flag, and a separate confirm method does the work.
 * Deletion runs in viewModelScope and then either signals exit or raises a failure flag, while
 * logout runs on the calling thread and raises a success-dialog flag. Nothing here sets the flags
 * back to false.
 */
package com.calravel.pma.feature.main.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calravel.pma.feature.main.interactor.AccountDeleteUseCase
import com.calravel.pma.feature.main.interactor.AccountGetCredentialsUseCase
import com.calravel.pma.feature.main.interactor.AccountLogoutUseCase

import javax.inject.Inject

import kotlinx.coroutines.launch

class AccountSettingsViewModel @Inject constructor(
    private val accountDeleteUseCase: AccountDeleteUseCase,
    private val accountGetCredentialsUseCase: AccountGetCredentialsUseCase,
    private val accountLogoutUseCase: AccountLogoutUseCase,
) : ViewModel() {

    /**
     * Read once at construction and not refreshed later; missing credentials give an empty string.
     */
    val email: LiveData<String> = MutableLiveData(accountGetCredentialsUseCase.invoke()?.username
        ?: "")
    val showDeleteConfirmation = MutableLiveData(false)
    val showDeleteFailure = MutableLiveData(false)
    /**
     * Has no initial value, so observers are notified only once exit is signalled, either by a
     * successful deletion or by onUserClickExit.
     */
    val navigateExitApp = MutableLiveData<Unit>()
    /**
     * Captured once from the use case at construction, so a later change to enabled is not
     * reflected.
     */
    val showLogoutButton: LiveData<Boolean> = MutableLiveData(accountLogoutUseCase.enabled)
    val showLogoutConfirmation = MutableLiveData<Boolean>(false)
    val showLogoutSuccessDialog = MutableLiveData<Boolean>(false)

    fun onUserClickAccountDeleteButton() {
        showDeleteConfirmation.value = true
    }

    fun onUserConfirmAccountDeletion() {
        viewModelScope.launch {
            // A failed deletion is shown and the app stays open; exit is signalled only after the
            // deletion call returns normally.
            runCatching { accountDeleteUseCase() }
                .onSuccess { runCatching { navigateExitApp.value = Unit } }
                .onFailure { showDeleteFailure.value = true }
        }
    }

    fun onUserClickAccountLogoutButton() {
        showLogoutConfirmation.value = true
    }

    fun onUserConfirmAccountLogout() {
        // The success flag below is set only if this call returns without throwing.
        accountLogoutUseCase.invoke()
        showLogoutSuccessDialog.value = true
    }

    fun onUserClickExit() {
        navigateExitApp.value = Unit
    }
}
