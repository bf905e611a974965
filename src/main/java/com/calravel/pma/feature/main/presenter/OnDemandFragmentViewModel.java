/*
 * Holds the on-demand program list for one selected station and exposes it to a fragment as
 * LiveData, together with grid mode, a web-navigation flag, loading progress and errors.
 * selectStation clears the list and starts a background load on the io scheduler. The result comes
 * back on the main thread, is sorted by the model's current sort method and is published to
 * programs. selectSortMethod re-sorts the list that is already published. The request reference
 * holds the active subscription; a new station replaces it, and onCleared disposes it.
 */
package com.calravel.pma.feature.main.presenter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.annimon.stream.Stream;
import com.calravel.R;
import com.calravel.commons.extension.android.content.res.Res;
import com.calravel.commons.lang.Exceptions;
import com.calravel.commons.lang.LangUtils;
import com.calravel.component.ProgramsComposer;
import com.calravel.pma.common.rbm.entity.Program;
import com.calravel.pma.common.rbm.entity.Station;
import com.calravel.pma.feature.main.interactor.OnDemandFragmentModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.InterruptedIOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public class OnDemandFragmentViewModel extends ViewModel {
    private static final String TAG = "OnDemandFragmentViewMod";

    /**
     * Passed to programsComposer.aggregate as section labels, but only when the sort method is
     * ALL.
     */
    public static final String[] ALPHABET = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * DisposableHelper.set disposes the previous load when a new one starts, so results for an
     * earlier station cannot overwrite the list for the current one.
     */
    private final AtomicReference<Disposable> request = new AtomicReference<>();

    private final OnDemandFragmentModel model = new OnDemandFragmentModel();

    /**
     * Starts as the model's sort method and is replaced by whatever model.selectSortMethod
     * returns.
     */
    private OnDemandFragmentModel.SortMethod sortMethod = model.getSortMethod();

    public final ProgramsComposer programsComposer = new ProgramsComposer();

    private final MutableLiveData<Throwable> error = new MutableLiveData<>();
    /**
     * The initial grid state comes from a boolean resource, so the default layout can differ
     * between resource configurations.
     */
    private final MutableLiveData<Boolean> gridMode = new MutableLiveData<>(Res.bool(R.bool.showOnDemandAsGridByDefault));
    private final MutableLiveData<Boolean> navigation = new MutableLiveData<>(Boolean.FALSE);
    private final MutableLiveData<List<Program>> programs = new MutableLiveData<>(Collections.emptyList());

    private Station station;

    private final MutableLiveData<Boolean> progress = new MutableLiveData<>(Boolean.FALSE);

    public OnDemandFragmentViewModel() {
    }

    public LiveData<Throwable> error() {
        return error;
    }

    public LiveData<Boolean> gridMode() {
        return gridMode;
    }

    public LiveData<Boolean> navigation() {
        return navigation;
    }

    public LiveData<List<Program>> programs() {
        return programs;
    }

    public LiveData<Boolean> progress() {
        return progress;
    }

    public void toggleGridMode() {
        gridMode.setValue(!isGrid());
    }

    public void selectSortMethod(int position) {
        sortMethod = model.selectSortMethod(position);
        populateData(sortMethod, LangUtils.listOrEmpty(programs.getValue()));
    }

    public void selectStation(Station station) {
        // This is a reference comparison. Passing the same Station object again does nothing,
        // while a distinct but equal object triggers a fresh load.
        if (this.station == station) return;
        this.station = station;
        // Clears the previous station's programs at once, so they are not shown while the new list
        // loads.
        programs.setValue(Collections.emptyList());

        final String onDemandSource = station.getOnDemandSource();
        // equals is called on the literals, so a null source gives false, not an exception. Only
        // these two values set navigation to true.
        final boolean onDemandViaWeb = "RBMOnDemand".equals(onDemandSource) || "None".equals(onDemandSource);
        navigation.setValue(onDemandViaWeb);

        // If the load is interrupted, the Single emits an empty list instead of an error. Progress
        // is set true on subscribe and false once the Single succeeds or fails. Both the result
        // and the error are delivered on the main thread, where setValue is allowed.
        DisposableHelper.set(request, Single.fromCallable(allowInterruption(() -> model.loadPrograms(station.getId()), Collections.<Program>emptyList()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> progress.setValue(true))
                .doOnTerminate(() -> progress.setValue(false))
                .subscribe(this::onDataLoaded, error::setValue)
        );
    }

    /**
     * Wraps a loader so that an exception with an interruption in its cause chain returns
     * defaultValue, while any other exception is rethrown unchanged. As a result, a load cut short
     * by interruption ends with an empty list and never reaches error.
     */
    private <T> Callable<T> allowInterruption(Callable<? extends T> loader, T defaultValue) {
        return () -> {
            try {
                return loader.call();
            } catch (Exception e) {
                if (causedBySomeInterruption(e)) {
                    return defaultValue;
                } else {
                    throw e;
                }
            }
        };
    }

    /**
     * Returns true when Exceptions.findCause returns a non-null result for either
     * InterruptedIOException or InterruptedException.
     */
    private static boolean causedBySomeInterruption(Throwable t) {
        return (Exceptions.findCause(t, InterruptedIOException.class) != null) || (Exceptions.findCause(t, InterruptedException.class) != null);
    }

    /**
     * Each label is a SortMethod's toString, listed in enum declaration order.
     */
    public List<String> getSortMethodLabels() {
        return Stream.of(OnDemandFragmentModel.SortMethod.values())
                .map(OnDemandFragmentModel.SortMethod::toString)
                .toList();
    }

    public OnDemandFragmentModel.SortMethod getSortMethod() {
        return sortMethod;
    }

    //convenient wrappers
    public boolean isGrid() {
        // toggleGridMode negates this value, so each toggle flips whatever gridMode currently
        // holds.
        return LangUtils.booleanValue(gridMode().getValue());
    }

    /**
     * The list is decorated only when the model's sort method is ALL. In that case it is combined
     * with the top programs, the alphabet labels and the station name, which is empty before any
     * station is selected. Under any other sort the input list is returned unchanged. The check
     * reads model.getSortMethod, not the cached sortMethod field.
     */
    public List<?> decorateWithAlphabet(List<Program> programs) {
        return model.getSortMethod() == OnDemandFragmentModel.SortMethod.ALL
                ? programsComposer.aggregate(programs, topPrograms(programs), ALPHABET, (station == null) ? "" : station.getName())
                : programs;
    }

    @Override
    protected void onCleared() {
        // Disposes a load that is still running, so its callbacks no longer write to LiveData
        // after the view model is cleared.
        DisposableHelper.dispose(request);
    }

    private void onDataLoaded(List<Program> data) {
        populateData(model.getSortMethod(), data);
    }

    private void populateData(OnDemandFragmentModel.SortMethod sortMethod, List<Program> source) {
        // The sorted result replaces the whole published list; nothing is merged with the previous
        // value.
        List<Program> sorted = sortMethod.apply(source);
        programs.setValue(sorted);
    }

    /**
     * Keeps the programs whose display order is above the smallest one, sorted in descending
     * order. For example, orders 1, 3 and 2 give the programs with 3 and then 2. A null or empty
     * list has no minimum, so the result is an empty list.
     */
    private static List<Program> topPrograms(List<Program> programs) {
        return Stream.ofNullable(programs)
                .mapToInt(Program::getDisplayOrder)
                .min()
                .mapToObj(
                        minValue -> Stream.ofNullable(programs)
                                .filter(p -> p.getDisplayOrder() > minValue)
                                .sorted((p1, p2) -> LangUtils.compare(p2.getDisplayOrder(), p1.getDisplayOrder()))
                                .toList()
                )
                .orElse(Collections.emptyList());
    }
}
