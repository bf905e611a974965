package com.calravel.pma.feature.main.view

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.calravel.AccountsTestSupport
import com.calravel.AccountsTestSupport.idleUntil
import com.calravel.App
import com.calravel.FromLauncher
import com.calravel.R
import com.calravel.pma.feature.main.data.AccountDeletionGoogleCloudFileStorageConfig
import com.calravel.pma.feature.main.gateway.AccountDeletionManagerImpl
import com.calravel.pma.feature.main.interactor.AccountCheckDeletionStillProcessingUseCase
import com.calravel.pma.core.remotefilestorage.GoogleCloudFileStorage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountSettingsFromStartTest {

    @After
    fun tearDown() {
        AccountsTestSupport.releaseExits()
        FromLauncher.stop()
    }

    /**
     * Help and support, Account settings: the account the first start registered is shown; Delete,
     * confirmed, requests the deletion and closes the app. The request, uploaded to cloud storage, is
     * polled: "still processing" while the backend keeps the account, "done" once it is gone.
     */
    @Test
    fun deletionRequestedThenPolledUntilDone() {
        val main = FromLauncher.start()
        val creds = App.ctx().model().registration.creds.get()
        AccountsTestSupport.openDrawerItem(main, main.getString(R.string.menu_help_and_support_title))
        val item = main.getString(R.string.help_and_support_account_settings_title)
        assertTrue(idleUntil { AccountsTestSupport.clickText(main, item) })
        assertTrue(idleUntil { main.findViewById<TextView>(R.id.email)?.text?.toString() == creds.username })

        AccountsTestSupport.catchExits()
        main.findViewById<TextView>(R.id.buttonAccountDelete)!!.performClick()
        FromLauncher.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val exit = runCatching { idleUntil { false } }.exceptionOrNull()
        assertTrue("the app closes: $exit", exit is AccountsTestSupport.ExitCalled)
        assertTrue(App.settings.isAccountDeletionRequested)

        // the screen's request went to the storage the app builds when FirebaseApp is up (MainModule); polled as the next start does
        val app = App.ctx()
        val manager = AccountDeletionManagerImpl(app.model(), GoogleCloudFileStorage(AccountDeletionGoogleCloudFileStorageConfig(app)),
            App.settings, app.model().rbmApi, app)
        val polling = AccountCheckDeletionStillProcessingUseCase(manager)
        assertEquals(true, runBlocking { polling() })
        assertEquals(1, FromLauncher.backend.processAccountDeletionRequests(FromLauncher.proxy))
        assertEquals(false, runBlocking { polling() })
    }

    /** Delete confirmed while the deletion request fails (a server error): the user is told, the app stays open. */
    @Test
    fun failedDeletionIsShown() {
        val main = FromLauncher.start()
        AccountsTestSupport.openDrawerItem(main, main.getString(R.string.menu_help_and_support_title))
        assertTrue(idleUntil { AccountsTestSupport.clickText(main, main.getString(R.string.help_and_support_account_settings_title)) })
        assertTrue(idleUntil { main.findViewById<TextView>(R.id.buttonAccountDelete)?.isShown == true })

        AccountsTestSupport.catchExits()
        FromLauncher.proxy.failWith(500)
        main.findViewById<TextView>(R.id.buttonAccountDelete)!!.performClick()
        FromLauncher.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val told = main.getString(R.string.account_deletion_failed)
        assertTrue(told, idleUntil { (ShadowDialog.getLatestDialog() as AlertDialog).run { isShowing && findViewById<TextView>(android.R.id.message)?.text?.toString() == told } })
        assertFalse(App.settings.isAccountDeletionRequested)
    }
}
