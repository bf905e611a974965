/*
 * Gates app startup: until the state subject completes, every created activity except a few setup
 * and sign-in screens is finished and replaced by InitialActivity, and the first such creation
 * starts the startup sequence. On background threads, the sequence waits up to ten seconds for the
 * device to come online. It then either asks for station selection or, for a branded station,
 * loads the station group with retries, checks registration and completes the state. Progress and
 * failures are published as State values on one BehaviorSubject that callers reach through
 * getState, and pushing RETRY or RESTART_BRANDED into it reruns part of the sequence.
 */
package com.calravel.pra.initialization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CustomTabMainActivity;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.calravel.App;
import com.calravel.R;
import com.calravel.activity.InitialActivity;
import com.calravel.commons.android.app.DefaultActivityLifecycleCallbacks;
import com.calravel.commons.connection.http.Httpx;
import com.calravel.commons.extension.android.content.res.Res;
import com.calravel.commons.func.trycatch.Try;
import com.calravel.configuration.SettingsProvider;
import com.calravel.model.StationUtils;
import com.calravel.pma.StationService;
import com.calravel.pma.common.rbm.entity.Station;
import com.calravel.pma.feature.alarm.data.AlarmService;
import com.calravel.pma.feature.allegsw.membership.view.AllegswLoginIntegration;
import com.calravel.pma.feature.main.interactor.OnApplicationLaunchHook;
import com.calravel.pma.feature.main.ui.AddStationActivity;
import com.calravel.pma.feature.registration.entity.FormConfig;
import com.calravel.pma.feature.registration.interactor.InteractorImpl;
import com.calravel.pma.feature.registration.view.RegistrationActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.reactivestreams.Publisher;

@Singleton
public class Initialization {

    private static final String TAG = Initialization.class.getSimpleName();

    /**
     * Total station-group load attempts: the first call plus four retries, each retry made 5
     * seconds after the failure before it.
     */
    private static final int LOADING_STATIONS_RETRY_ATTEMPTS = 5;
    private static final long LOADING_STATIONS_RETRY_DELAY_SEC = 5;
    /**
     * Milliseconds, so processStart waits at most ten seconds for connectivity before reporting
     * CONNECTION_ERROR.
     */
    private static final int WAITING_FOR_WIFI_TIMEOUT = 10_000;

    /**
     * Replays the latest state to new subscribers. Completing it marks initialization as finished,
     * and its first value marks the sequence as started.
     */
    private final BehaviorSubject<State> state = BehaviorSubject.create();
    private final StationService stationService;
    private final OnApplicationLaunchHook onApplicationLaunchHook;

    @Inject
    public Initialization(StationService stationService, OnApplicationLaunchHook onApplicationLaunchHook) {
        this.stationService = stationService;
        this.onApplicationLaunchHook = onApplicationLaunchHook;
    }

    /**
     * Call once on the Application so that every activity creation goes through ensureInitBefore.
     */
    public void registerActivityOnCreateListener(App app) {
        app.registerActivityLifecycleCallbacks(new DefaultActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ensureInitBefore(activity);
            }
        });
    }

    /**
     * Runs on every activity creation until the state completes. Only the first call, made before
     * any state exists, emits STARTED and hands the startup callbacks to the launch hook; later
     * calls only redirect.
     */
    public void ensureInitBefore(Activity activity) {
        if (!state.hasComplete()) {
            if (activity instanceof InitialActivity ||
                    activity instanceof RegistrationActivity ||
                    activity instanceof AddStationActivity||
                    activity instanceof FacebookActivity ||
                    activity instanceof CustomTabMainActivity ||
                    activity instanceof SignInHubActivity) {
                // nothing
            } else {
                // Finishing before starting InitialActivity keeps the blocked screen off the back
                // stack, and SINGLE_TOP reuses an InitialActivity already on top instead of
                // stacking another.
                activity.finish();
                activity.startActivity(new Intent(activity, InitialActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
            // STARTED is emitted right after this check, so a second activity created during
            // startup does not start the sequence again.
            if (!state.hasValue()) {
                state.onNext(State.STARTED);
                BehaviorSubject<State> state = this.state;
                // The hook gets three callbacks: two report account deletion progress, and the
                // third starts processStart and subscribes the RESTART_BRANDED and RETRY handlers.
                onApplicationLaunchHook.invoke(
                    () -> state.onNext(State.ACCOUNT_DELETION_IN_PROGRESS),
                    () -> state.onNext(State.ACCOUNT_DELETION_DONE),
                    () -> {
                        // processStart and the branded path block on network calls, so they run on
                        // an io thread.
                        Completable.fromAction(() -> processStart(state))
                            .subscribeOn(Schedulers.io())
                            .subscribe();

                        // Reruns the branded path with the saved station id whenever
                        // RESTART_BRANDED is pushed; any exception becomes CONNECTION_ERROR
                        // instead of ending the subscription.
                        state.filter(State.RESTART_BRANDED::equals)
                            .observeOn(Schedulers.io())
                            .subscribe(x -> {
                                try {
                                    startBranded(App.getSettings().getStationId(), state);
                                } catch (Exception error) {
                                    logError(error);
                                    state.onNext(State.CONNECTION_ERROR);
                                }
                            });

                        // Each RETRY reruns the whole start, including the connectivity wait.
                        state.filter(State.RETRY::equals)
                            .observeOn(Schedulers.io())
                            .subscribe(x -> processStart(state));
                    }
                );
            }
        }
    }

    /**
     * Chooses the station, waits for connectivity, then picks the branded or selection path.
     * Example: with branded id 12 and saved id 0, the saved id becomes 12 and startBranded(12)
     * runs; with branded id 0, nothing is stored and REQUESTING_STATION_SELECTION is emitted.
     */
    private void processStart(Subject<State> state) {
        if (App.ctx().model().isRbmUserAuthorized()) {
            Httpx.installBasicAuthenticator(App.getSettings().getUserLogin(), App.getSettings().getUserPassword());
        }
        SettingsProvider settings = App.getSettings();
        int brandedStationId = getBrandStationId();
        boolean shouldProceedToSelectStation = !(settings.getStationId() == brandedStationId);
        // A resource value of 0 means there is no branded station.
        boolean hasBrandedStation = brandedStationId != 0;
        int stationId = hasBrandedStation ? brandedStationId : settings.getStationId();
        if (hasBrandedStation && shouldProceedToSelectStation) {
            settings.setStationId(stationId);
        }
        // Ticks immediately and then every second, mapping each tick to a fresh online check; each
        // subscription gets its own timer.
        Observable<Boolean> networkObs = Observable.interval(0, 1, TimeUnit.SECONDS)
            .map(t -> App.isDeviceOnline());
        // Polls until the first online tick, emitting WAITING_FOR_CONNECTION when polling begins
        // and CONNECTION_ESTABLISHED once online.
        Single<Boolean> onNetworkAvailable = networkObs
            .filter(value -> value)
            .firstOrError()
            .doOnSubscribe(s -> state.onNext(State.WAITING_FOR_CONNECTION))
            .doOnSuccess(v -> state.onNext(State.CONNECTION_ESTABLISHED));
        // The first tick is checked alone, so a device that is already online skips both waiting
        // states; otherwise it switches to polling. The timeout covers the whole wait and arrives
        // as an error.
        networkObs.firstElement()
            .filter(online -> online)
            .switchIfEmpty(onNetworkAvailable)
            .ignoreElement()
            .timeout(WAITING_FOR_WIFI_TIMEOUT, TimeUnit.MILLISECONDS)
            .subscribe(() -> {
                if (hasBrandedStation) {
                    try {
                        startBranded(stationId, state);
                    } catch (Exception error) {
                        logError(error);
                        state.onNext(State.CONNECTION_ERROR);
                    }
                } else {
                    state.onNext(State.REQUESTING_STATION_SELECTION);
                }
            }, error -> {
                logError(error);
                state.onNext(State.CONNECTION_ERROR);
            });
    }

    /**
     * The daily membership check only logs a failure and does not stop startup. loadStationGroup
     * blocks and throws after its last failed attempt, which the callers turn into
     * CONNECTION_ERROR.
     */
    private void startBranded(int stationId, Subject<State> state) {
        Try<Void> result = Try.run(AllegswLoginIntegration::ensureUserStatusOnDaylyBasis);
        if (result.isFailure()) {
            Log.e(TAG, "error checking AllegswLoginIntegration", result.getException());
        }
        loadStationGroup(stationId, state);

        Try<FormConfig> err = checkRegistration();
        // Registration is requested only when the check succeeds with a form config and no alarm
        // is due to play. A failed check or a null config completes initialization instead.
        boolean shouldRegister = err.isSuccess() && err.get() != null
            && !AlarmService.shouldPlayAlarm;
        if (shouldRegister) {
            StationUtils.isStreamsChanged = false;
            state.onNext(State.REQUESTING_REGISTRATION);
        } else {
            // After completion, ensureInitBefore stops redirecting, and the subject ignores any
            // further onNext, such as a later RETRY.
            state.onComplete();
        }
    }

    private Try<FormConfig> checkRegistration() {
        return new InteractorImpl().checkLogin();
    }

    /**
     * Blocks the calling thread while it fetches the station group, retrying on failure, then
     * stores the name of the station matching stationId. If no station matches, the saved name is
     * left unchanged.
     */
    private void loadStationGroup(int stationId, Subject<State> state) {
        AtomicInteger counter = new AtomicInteger();
        List<Station> stations = Single.fromCallable(() -> {
            try {
                // Every failure is logged and rethrown as a RuntimeException so that doOnError and
                // retryWhen see it.
                return stationService.getStationGroup().blockingGet().getStations();
            } catch (Exception e) {
                Log.w(TAG, "loadStationGroup", e);
                throw new RuntimeException(e);
            }
        })
            .doOnError(throwable -> {
                // Uses its own counter: failures 1 to 4 emit SERVICE_ERROR_RETRY, and the fifth
                // does not because no retry follows it.
                if (counter.incrementAndGet() != LOADING_STATIONS_RETRY_ATTEMPTS) {
                    state.onNext(State.SERVICE_ERROR_RETRY);
                }
            })
            .retryWhen(countAndWait(
                LOADING_STATIONS_RETRY_ATTEMPTS,
                LOADING_STATIONS_RETRY_DELAY_SEC, TimeUnit.SECONDS,
                Schedulers.newThread()
            ))
            .blockingGet();

        for (Station s : stations) {
            if (s.getId() == stationId) {
                App.getSettings().setStationName(s.getName());
                break;
            }
        }
    }

    /**
     * Reads the branded station id from an integer resource; processStart treats 0 as no branded
     * station.
     */
    protected int getBrandStationId() {
        return Res.intg(R.integer.stationId);
    }

    private static void logError(Throwable exp) {
    }

    /**
     * Builds a retryWhen handler: each error passes the counter, is logged, and is turned into a
     * delayed signal that triggers a resubscription. When the counter rejects an error, the stream
     * completes and retrying stops.
     */
    private static Function<Flowable<Throwable>, Publisher<?>> countAndWait(int attempts, long interval, TimeUnit unit, Scheduler scheduler) {
        return throwables -> throwables
            .takeWhile(createCounter(attempts))
            .doOnNext(Initialization::logError)
            .flatMap(createTimer(interval, unit, scheduler));
    }

    /**
     * The counter lives in this closure, and loadStationGroup builds a new handler on each call,
     * so attempts are not shared between runs. With maxAttempts 5, errors 1 to 4 pass and the
     * fifth stops the stream.
     */
    private static <T> Predicate<T> createCounter(final int maxAttempts) {
        final AtomicInteger counter = new AtomicInteger();
        return error -> counter.incrementAndGet() != maxAttempts;
    }

    private static <T> Function<T, Publisher<?>> createTimer(final long interval, final TimeUnit unit,
                                                             final Scheduler scheduler) {
        // Each error maps to a one-shot timer whose single emission tells retryWhen to resubscribe
        // after the delay.
        return ignore -> Flowable.timer(interval, unit, scheduler);
    }

    /**
     * Returns the subject itself, so callers can push RETRY or RESTART_BRANDED as well as observe
     * progress.
     */
    public Subject<State> getState() {
        return state;
    }

    /**
     * STARTED comes first, WAITING_FOR_CONNECTION and CONNECTION_ESTABLISHED appear only if the
     * device starts offline, and then a REQUESTING value or completion follows. RETRY and
     * RESTART_BRANDED are inputs that callers push.
     */
    public enum State {
        ACCOUNT_DELETION_IN_PROGRESS,
        ACCOUNT_DELETION_DONE,
        REQUESTING_STATION_SELECTION,
        REQUESTING_REGISTRATION,
        @Deprecated
        RESTART_BRANDED,
        RETRY,
        WAITING_FOR_CONNECTION,
        CONNECTION_ESTABLISHED,
        CONNECTION_ERROR,
        SERVICE_ERROR_RETRY,
        STARTED
    }
}
