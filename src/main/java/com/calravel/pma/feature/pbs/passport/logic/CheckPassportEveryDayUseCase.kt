/*
 * Re-checks the stored passport membership once a day and emits the expiration date when a warning
 * prompt is due. invoke checks passport enablement and authorization once, then starts a timer.
 * Each tick runs processing on the IO scheduler. processing refreshes the membership and logs the
 * user off when access has lapsed. Otherwise it saves the expiration time in settings and uses two
 * persisted flags, so each warning is emitted only while its flag is unset.
 */
package com.calravel.pma.feature.pbs.passport.logic

import com.calravel.configuration.SettingsProvider
import com.calravel.pma.feature.pbs.auth.logic.PbsLogoutUseCase
import com.calravel.pma.feature.pbs.passport.PbsPassportManager
import com.calravel.pma.feature.pbs.passport.data.MvaultImpl
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.time.Duration
import java.time.ZonedDateTime
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CheckPassportEveryDayUseCase @Inject constructor(
    private val settingsProvider: SettingsProvider,
    private val mvault: MvaultImpl,
    private val pbsPassportManager: PbsPassportManager,
    private val upgradeToPidUseCase: UpgradeToPidUseCase,
    private val pbsLogoutUseCase: PbsLogoutUseCase?,
) {

    operator fun invoke(): Observable<ZonedDateTime> {

        // Both gates are read only when invoke is called. A user who is authorized later needs a
        // new call to start the checks.
        if (!pbsPassportManager.isPassportEnabled()) {
            return Observable.empty()
        }

        if (!pbsPassportManager.isUserAuthorized()) {
            return Observable.empty()
        }

        // The first tick fires immediately, then one fires every PERIOD_MILLIS. A tick that needs
        // no prompt emits nothing.
        return Observable.interval(0L, PERIOD_MILLIS, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())
            .flatMapMaybe {
                processing()
            }

    }

    private fun processing(): Maybe<ZonedDateTime> {

        upgradeToPidUseCase.invoke()

        val pid = settingsProvider.pbsAuthProfilePid
        val testHash = settingsProvider.pbsMvaultTestAccountHash
        val expirationTime = settingsProvider.pbsMvaulExpirationTime

        val membership = mvault.getMembershipInfoByPid(pid, testHash, expirationTime)
            ?: return Maybe.empty()

        // Losing access logs off locally and launches the logout use case without waiting for it.
        // The daily timer keeps running.
        if (!membership.hasAccess()) {
            pbsPassportManager.logoff()
            pbsLogoutUseCase?.let { GlobalScope.launch { it.invoke() } }
            return Maybe.empty()
        }

        val expDateTime = membership.expireDate

        val diff = Duration.between(ZonedDateTime.now(), expDateTime)

        // Saved only for members with access, and read back as expirationTime on the next tick.
        settingsProvider.pbsMvaulExpirationTime = expDateTime

        if (testHash != null && with(MvaultImpl) { testHash.isGuestTestAccountHash() }) {
            // Prompt is not needed
            return Maybe.empty()
        }

        if (!pbsPassportManager.isNeedToShowExpirationWarning()) {
            return Maybe.empty()
        }

        val prompt = Maybe.just(expDateTime)

        // Checked before the 30-day warning. A negative diff means expireDate has passed while
        // gracePeriod still grants access. For example, expiring 2 days ago gives a diff of -2
        // days.
        if (diff < EXPIRATION_WARN_SECOND_PERIOD && !settingsProvider.isPbsMvaulExpirationPromptShownSecondTime) {
            settingsProvider.isPbsMvaulExpirationPromptShownSecondTime = true
            return prompt
        }

        // For example, expiry 10 days ahead gives a diff of 10 days, which is under 30, so this
        // prompt is emitted if its flag is unset.
        if (diff < EXPIRATION_WARN_FIRST_PERIOD && !settingsProvider.isPbsMvaulExpirationPromptShown) {
            settingsProvider.isPbsMvaulExpirationPromptShown = true
            return prompt
        }

        return Maybe.empty()
    }

    companion object {
        private const val TAG = "CheckPassportEveryDay"
        /**
         * One day in milliseconds: 86,400,000.
         */
        private val PERIOD_MILLIS = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS)

        private val EXPIRATION_WARN_FIRST_PERIOD = Duration.ofDays(30)
        private val EXPIRATION_WARN_SECOND_PERIOD = Duration.ofDays(0)
    }
}
