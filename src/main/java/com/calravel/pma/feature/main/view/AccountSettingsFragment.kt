/*
 * Shows the account's email and drives account deletion and logout through dialogs, with every
 * piece of screen state coming from AccountSettingsViewModel LiveData. Button clicks go to the
 * view model, whose LiveData then opens or dismisses the confirmation, failure and logout-success
 * dialogs through the Dialog.isDisplaying extension at the end of the file. Confirming a dialog
 * calls back into the view model, and a navigateExitApp emission closes the app.
 */
package com.calravel.pma.feature.main.view

import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.viewModels

import com.calravel.App
import com.calravel.R
import com.calravel.databinding.MainAccountSettingsFragmentBinding
import com.calravel.pma.feature.main.presenter.AccountSettingsViewModel

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
internal class AccountSettingsFragment : Hilt_AccountSettingsFragment(R.layout.main_account_settings_fragment) {

    /**
     * Scoped to this fragment, so the view model and its LiveData state outlive view re-creation.
     */
    private val vm by viewModels<AccountSettingsViewModel>()

    /**
     * Built lazily because requireContext() throws before the fragment is attached; the confirm
     * button only notifies the view model, which decides what to show next.
     */
    private val deleteConfirmation: androidx.appcompat.app.AlertDialog by lazy {
        androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setTitle(R.string.account_deletion_confirmation_title)
            .setMessage(R.string.account_deletion_confirmation_message)
            .setPositiveButton(R.string.account_deletion_confirmation_confirm_button) { _, _ ->
                vm.onUserConfirmAccountDeletion()
            }
            .setNegativeButton(R.string.dialog_cancel, null)
            .create()
    }

    private val deleteFailure: androidx.appcompat.app.AlertDialog by lazy {
        androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setMessage(R.string.account_deletion_failed)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    private val logoutConfirmation: androidx.appcompat.app.AlertDialog by lazy {
        androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setMessage("Are you sure you want to logout of your current account?")
            .setPositiveButton(R.string.account_deletion_confirmation_confirm_button) { _, _ ->
                vm.onUserConfirmAccountLogout()
            }
            .setNegativeButton(R.string.dialog_cancel, null)
            .create()
    }

    /**
     * Offers only the exit button, which asks the view model to exit instead of closing the app
     * here.
     */
    private val logoutSuccessDialog: androidx.appcompat.app.AlertDialog by lazy {
        androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setMessage("You have logged out of your account. To login again, Please press ‘Exit’ and restart the app.")
            .setPositiveButton(R.string.dialog_exit) { _, _ ->
                vm.onUserClickExit()
            }
            .create()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = MainAccountSettingsFragmentBinding.bind(view)
        vm.email.observe(viewLifecycleOwner, binding.email::setText)
        // The bound reference evaluates deleteConfirmation right here, so this lazy dialog is
        // built during onViewCreated while attached; true shows it and false dismisses it.
        vm.showDeleteConfirmation.observe(viewLifecycleOwner, deleteConfirmation::isDisplaying::set)
        vm.showDeleteFailure.observe(viewLifecycleOwner, deleteFailure::isDisplaying::set)
        // The emitted value is ignored, so any emission closes the app.
        vm.navigateExitApp.observe(viewLifecycleOwner) {
            App.close()
        }
        vm.showLogoutButton.observe(viewLifecycleOwner) { showLogoutButton ->
            binding.buttonAccountLogout.isVisible = showLogoutButton
            // Passing null when hidden clears any earlier listener, so a hidden button keeps no
            // click handler.
            binding.buttonAccountLogout.setOnClickListener(
                if (showLogoutButton) {
                    { vm.onUserClickAccountLogoutButton() }
                } else null
            )
        }
        vm.showLogoutConfirmation.observe(viewLifecycleOwner, logoutConfirmation::isDisplaying::set)
        vm.showLogoutSuccessDialog.observe(viewLifecycleOwner, logoutSuccessDialog::isDisplaying::set)
        binding.buttonAccountDelete.setOnClickListener {
            vm.onUserClickAccountDeleteButton()
        }
    }

}

/**
 * Lets a Boolean LiveData drive a dialog directly: the getter reads isShowing and the setter maps
 * true to show() and false to dismiss().
 */
private var Dialog.isDisplaying: Boolean
    get() = isShowing
    set(value) {
        if (value) show() else dismiss()
    }
