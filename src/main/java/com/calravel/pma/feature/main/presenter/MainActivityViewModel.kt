/*
 * Starts several background checks when the view model is created and exposes their results to the
 * activity as LiveData. The Rx checks post their results to LiveData and are kept in a
 * CompositeDisposable, which onCleared disposes. The coroutine checks run in viewModelScope. The
 * notification check suspends on a CompletableDeferred until the activity, after observing
 * requestNotificationPermission, calls one of the two permission callbacks. The channel config
 * follows the selected channel id.
 */
package com.calravel.pma.feature.main.presenter

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.calravel.pma.core.channelconfig.entity.ChannelConfig
import com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider
import com.calravel.pma.feature.main.interactor.CheckNotificationStatusUseCase
import com.calravel.pma.feature.main.interactor.InformUserAboutTopicChangesUseCase
import com.calravel.pma.feature.main.interactor.SelectedChannelIdRepo
import com.calravel.pma.feature.main.logic.AuthenticatedLoginDailyCheckUseCase
import com.calravel.pma.feature.main.logic.AuthenticatedLoginExpirationCheckUseCase
import com.calravel.pma.feature.pbs.passport.logic.CheckPassportEveryDayUseCase
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.time.ZonedDateTime
import javax.inject.Inject
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class MainActivityViewModel @Inject constructor(
    informAboutTopicChangesUserCase: InformUserAboutTopicChangesUseCase,
    checkPassportEveryDay: CheckPassportEveryDayUseCase,
    private val checkNotificationStatusUseCase: CheckNotificationStatusUseCase,
    authenticatedLoginExpirationCheckUseCase: AuthenticatedLoginExpirationCheckUseCase,
    channelIdRepo: SelectedChannelIdRepo,
    configRepo: ChannelConfigProvider,
    authenticatedLoginDailyCheckUseCase: AuthenticatedLoginDailyCheckUseCase,
) : ViewModel() {

    private val _showFcmTopicChangedDialog = MutableLiveData<Unit>()
    val showFcmTopicChangedDialog: LiveData<Unit> get() = _showFcmTopicChangedDialog

    private val _showPbsExpirationPrompt = MutableLiveData<ZonedDateTime>()
    val showPbsExpirationPrompt: LiveData<ZonedDateTime> get() = _showPbsExpirationPrompt

    val showNotificationSettingsPrompt = MutableLiveData<Unit>()

    val requestNotificationPermission = MutableLiveData<Unit>()

    // Completed with the user's answer once the permission dialog is resolved
    private var pendingPermissionRequest: CompletableDeferred<Boolean>? = null

    /**
     * The liveData builder collects only while the LiveData has an active observer. Each channel
     * id the repo emits is mapped to its config and re-emitted.
     */
    val channelConfig: LiveData<ChannelConfig> = liveData {
        channelIdRepo.updates.map { channelId -> configRepo.getChannelConfig(channelId) }
            .collect { config -> emit(config) }
    }

    private val disposables = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    companion object {
        private const val TAG = "MainActivityViewModel"
    }

    init {
        disposables.add(
            informAboutTopicChangesUserCase.execute()
                .filter { it }
                .subscribe(
                    { _showFcmTopicChangedDialog.postValue(Unit) },
                    { err -> Log.w(TAG, "onTopicChangeCheckError ", err) }
                )
        )

        disposables.add(
            checkPassportEveryDay.invoke()
                .subscribe(_showPbsExpirationPrompt::postValue, ::onPbsCheckError)
        )

        viewModelScope.launch {
            checkNotificationStatusUseCase {
                // Making the view model's Job the parent cancels this deferred when the scope is
                // cleared, so await does not wait forever.
                val request = CompletableDeferred<Boolean>(parent = viewModelScope.coroutineContext[Job])
                requestNotificationPermission.postValue(Unit)
                // Replaces any earlier request; the callbacks below complete whichever request is
                // stored here.
                pendingPermissionRequest = request
                // Suspends until a callback completes the request, then hands the Boolean back to
                // the use case.
                request.await()
            }
        }

        // Runs synchronously during construction, unlike the daily check, which is launched in
        // viewModelScope.
        authenticatedLoginExpirationCheckUseCase.invoke()

        viewModelScope.launch {
            authenticatedLoginDailyCheckUseCase.invoke()
        }
    }

    private fun onPbsCheckError(err: Throwable) {
        Log.w(TAG, "onPbsCheckError ", err)
    }

    fun onUserAcceptsNotificationPermission() {
        // Does nothing if no request exists yet, and completing an already completed deferred has
        // no effect.
        pendingPermissionRequest?.complete(true)
    }

    fun onUserDeniesNotificationPermission() {
        pendingPermissionRequest?.complete(false)
    }
}
