/*
 * Drives the sign-in screen. On a tap, pbsLoginUseCase runs the account sign-in,
 * checkMvaultUseCase checks the result for membership, and without membership pbsLogoutUseCase
 * undoes the sign-in. While work runs, showProgress disables both buttons. showState rebuilds the
 * status text and button visibility from pbsPassportManager.isUserAuthorized each time, so the
 * screen shows stored state, with an optional message on top.
 */
package com.calravel.pma.feature.pbs.passport

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.calravel.R
import com.calravel.databinding.PbsPassportActivityLoginBinding
import com.calravel.pma.feature.pbs.auth.data.PbsSsoApiImpl
import com.calravel.pma.feature.pbs.auth.domain.OperationResult
import com.calravel.pma.feature.pbs.auth.logic.PbsLoginUseCase
import com.calravel.pma.feature.pbs.auth.logic.PbsLogoutUseCase
import com.calravel.pma.feature.pbs.passport.logic.CheckMvaultUseCase
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * PBS Passport sign-in: signs in with the PBS account, then keeps the sign-in only when MVault
 * grants a membership.
 */
@AndroidEntryPoint
class LoginActivity : Hilt_LoginActivity() {

    @Inject
    lateinit var pbsPassportManager: PbsPassportManager

    @Inject
    lateinit var pbsSsoApiImpl: PbsSsoApiImpl

    @Inject
    lateinit var pbsLogoutUseCase: PbsLogoutUseCase

    @Inject
    internal lateinit var pbsLoginUseCase: PbsLoginUseCase

    @Inject
    lateinit var checkMvaultUseCase: CheckMvaultUseCase

    private lateinit var vb: PbsPassportActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity is already finishing after super.onCreate, none of the setup below runs.
        if (isFinishing) return
        vb = PbsPassportActivityLoginBinding.inflate(layoutInflater)
        setContentView(vb.root)
        setTitle(R.string.pbs_passport_login_title)
        // Attaches the shared sign-on launcher to this activity here, before any tap can reach
        // doAuthorization.
        pbsSsoApiImpl.registerForResults(this)

        vb.pbsPassportLogin.setOnClickListener { onLogin() }
        vb.pbsPassportLogout.setOnClickListener { onLogout() }
        showState(null)
    }

    private fun onLogin() {
        lifecycleScope.launch {
            showProgress(true)
            // result.value goes to checkProfile. Access counts only when the check succeeded and
            // returned true, so a failed check is treated like no membership.
            val message = when (val result = pbsLoginUseCase()) {
                is OperationResult.Success -> {
                    val access = checkMvaultUseCase.checkProfile(result.value)
                    if (access.isSuccess && access.get() == true) {
                        null
                    } else {
                        // Without membership the PBS sign-in is not kept either.
                        pbsLogoutUseCase()
                        getString(R.string.pbs_passport_no_membership)
                    }
                }
                is OperationResult.Failure -> getString(R.string.pbs_passport_login_failed)
            }
            // A null message lets showState fall back to the signed-in or signed-out text.
            showProgress(false)
            showState(message)
        }
    }

    private fun onLogout() {
        // Stored passport state is cleared at once; only the token reset runs in the coroutine,
        // after which the screen is refreshed.
        pbsPassportManager.logoff()
        lifecycleScope.launch {
            pbsLogoutUseCase()
            showState(null)
        }
    }

    /**
     * Both buttons are disabled while work runs, so a second tap cannot start a parallel login or
     * logout.
     */
    private fun showProgress(show: Boolean) {
        vb.pbsPassportProgress.visibility = if (show) View.VISIBLE else View.GONE
        vb.pbsPassportLogin.isEnabled = !show
        vb.pbsPassportLogout.isEnabled = !show
    }

    /**
     * Exactly one button is visible: login when no profile is stored, logout when one is.
     */
    private fun showState(message: String?) {
        val authorized = pbsPassportManager.isUserAuthorized()
        vb.pbsPassportStatus.text = message ?: getString(
            if (authorized) R.string.pbs_passport_signed_in else R.string.pbs_passport_signed_out
        )
        vb.pbsPassportLogin.visibility = if (authorized) View.GONE else View.VISIBLE
        vb.pbsPassportLogout.visibility = if (authorized) View.VISIBLE else View.GONE
    }
}
