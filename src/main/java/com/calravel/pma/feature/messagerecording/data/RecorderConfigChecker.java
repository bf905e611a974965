/*
 * Finds a recorder configuration that works on the device. run hands the candidate array, in
 * order, together with test to InputTester.run and keeps the config, the first element of the
 * resulting pair. Each test builds a throwaway Recorder on the shared file with empty callbacks,
 * applies the candidate config, arms the off timer with RECORD_DURATION and turns the recorder on.
 * The returned Single succeeds with the recorded file or fails with the recording error.
 */
package com.calravel.pma.feature.messagerecording.data;

import android.util.Log;

import com.calravel.pma.feature.messagerecording.data.util.InputTester;
import com.calravel.pma.feature.messagerecording.data.util.Toggleable;
import com.calravel.pma.feature.messagerecording.entity.VoiceRecorder;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import kotlin.Pair;

class RecorderConfigChecker {

    private static final String TAG = "RecorderConfigChecker";
    private final File file;

    public RecorderConfigChecker(File file) {
        this.file = file;
    }

    public Single<RecorderConfig> run() {
        return InputTester.run(Observable.fromArray(CONFIGS_PRIORITY_DEFAULT), this::test).map(Pair::getFirst);
    }

    private Single<File> test(RecorderConfig config) {
        Log.i(TAG, "Check config:" + config);

        Recorder recorder = new Recorder(file, new VoiceRecorder.Callback() {
            @Override
            public void onCaptureError() {
            }

            @Override
            public void onPlaybackError() {
            }
        });

        recorder.setConfig(config);
        Toggleable.setupOffTimer(recorder, RECORD_DURATION);

        // toSingle turns an empty completion, a stop that ends in idle without a result, into a
        // NoSuchElementException, so that config counts as failing.
        return recorder.turnOn().toSingle();
    }

    /**
     * Candidate recorder configurations, tried in this order.
     */
    private static final RecorderConfig[] CONFIGS_PRIORITY_DEFAULT = {
            new RecorderConfig(
                    4,
                    2,
                    44_100,
                    128_000
            ),
            new RecorderConfig(
                    5,
                    2,
                    44_100,
                    128_000
            ),
            new RecorderConfig(
                    3,
                    2,
                    16_000,
                    128_000
            ),
            new RecorderConfig(
                    2,
                    2,
                    16_000,
                    128_000
            ),
            new RecorderConfig(
                    1,
                    2,
                    8_000,
                    128_000
            ),
            new RecorderConfig(
                    0,
                    0,
                    44_100,
                    128_000
            ),
    };

    /**
     * Duration handed to the off timer for each test recording.
     */
    private static final long RECORD_DURATION = 500L;

    /**
     * Builds every pairing in x-major order: xs {a, b} and ys {1, 2} give pair(a,1), pair(a,2),
     * pair(b,1), pair(b,2); an empty array gives an empty list.
     */
    public static <X, Y, P> List<P> cartesianProduct(
            X[] xs,
            Y[] ys,
            BiFunction<? super X, Y, P> pair) {

        List<P> res = new ArrayList<>(xs.length * ys.length);

        for (X x : xs)
            for (Y y : ys) {
                res.add(pair.apply(x, y));
            }
        return res;
    }
}
