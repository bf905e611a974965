/*
 * Records from the microphone behind a toggle. turnOn starts a MediaRecorder writing to a fixed
 * file and returns a Maybe that finishes on the next non-running state; turnOff stops the
 * recording. All state lives in one BehaviorSubject of Computation values (idle, running, success
 * carrying the file, or failure), and that subject drives updates, isOn and the Maybe. A new
 * MediaRecorder is made on each turnOn and released after stop, after a start failure or on an
 * error callback. setConfig only takes effect at the next turnOn.
 */
package com.calravel.pma.feature.messagerecording.data;

import android.media.MediaRecorder;
import android.util.Log;

import com.calravel.pma.feature.messagerecording.data.util.Computation;
import com.calravel.pma.feature.messagerecording.data.util.Toggleable;
import com.calravel.pma.feature.messagerecording.entity.VoiceRecorder;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;

public class Recorder extends Toggleable {

    private static final int BIT_RATE_128K = 128 * 1000;

    private static final String TAG = "Recorder";
    private MediaRecorder recorder;
    private final File file;
    private final VoiceRecorder.Callback callback;
    @NotNull
    private final BehaviorSubject<Computation<?, File, ? extends Throwable>> state = BehaviorSubject.createDefault(Computation.idle());
    @NotNull
    private RecorderConfig config;

    public Recorder(
            File file,
            VoiceRecorder.Callback callback) {
        this.file = file;
        this.callback = callback;
        // Defaults are the platform's output format and encoder, 44100 Hz and 128000 bit/s.
        this.config = new RecorderConfig(
                MediaRecorder.OutputFormat.DEFAULT,
                MediaRecorder.AudioEncoder.DEFAULT,
                44100,
                BIT_RATE_128K);
    }

    public RecorderConfig getConfig() {
        return config;
    }

    public void setConfig(RecorderConfig config) {
        this.config = config;
    }

    @NotNull
    @Override
    public Observable<Boolean> updates() {
        // Reports only changes of the running flag: the states idle, running, success, idle emit
        // false, true, false.
        return getStates().map(Computation::isRunning).distinctUntilChanged();
    }

    @Override
    public boolean isOn() {
        return getState().isRunning();
    }

    @Override
    public Maybe<File> turnOn() {
        // A turnOn while already running does not restart; it just returns a Maybe that waits for
        // the current recording.
        if (!getState().isRunning()) {
            state.onNext(Computation.running());

            try {
                startRecorder();
            } catch (Exception e) {
                // Failure is published before the Maybe is built, so the replaying subject makes
                // that Maybe fail at once with the start exception.
                state.onNext(Computation.failure(e));
                recorderRelease();
            }
        }
        return waitNextResults(state);
    }

    @Override
    public void turnOff() {
        // With no active recorder, either never started or already released, nothing is stopped
        // and no state is published.
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
            state.onNext(Computation.success(file));
        } catch (IllegalStateException e) {
            Log.w(TAG, "stop called before start", e);
        } catch (RuntimeException e) {
            Log.w(TAG, "stop failed. clean output", e);
            state.onNext(Computation.failure(e));
            callback.onCaptureError();
        }
        // Each stop ends in idle; a Maybe that already got success or failure is unaffected, since
        // it takes only one finished state.
        state.onNext(Computation.idle());

        recorderRelease();
    }

    private Observable<Computation<?, File, ? extends Throwable>> getStates() {
        return state;
    }

    private Computation<?, File, ?> getState() {
        return state.getValue();
    }

    private void startRecorder() throws IOException {
        recorder = new MediaRecorder();
        setupRecorderConfig(recorder, config, file.getPath());

        // On a runtime error the recorder is released first, then failure is published, so a
        // pending Maybe fails with a RecorderException carrying what and extra.
        recorder.setOnErrorListener((recorder1, what, extra) -> {
            recorderRelease();
            state.onNext(Computation.failure(error(what, extra)));
        });
        recorder.prepare();
        recorder.start();
    }

    private void recorderRelease() {
        if (recorder == null) {
            return;
        }
        // The listener is cleared before reset and release so no error callback runs against a
        // released recorder; nulling the field afterwards makes turnOff a no-op.
        recorder.setOnErrorListener(null);
        recorder.reset();
        recorder.release();
        recorder = null;
    }

    @NotNull
    private static RecorderException error(int what, int extra) {
        return new RecorderException(what, extra);
    }

    private static <T> Maybe<T> waitNextResults(BehaviorSubject<? extends Computation<?, T, ? extends Throwable>> state) {
        // Skips running states and takes the first finished one: idle completes empty, failure
        // errors, success emits the file, and any other state errors with
        // UnsupportedOperationException.
        return Maybe.fromObservable(state.filter(Computation::isNotRunning).take(1).flatMap(x -> {
            if (x.isIdle()) return Observable.empty();
            if (x.isFailed()) return Observable.error(x.getError());
            if (x.isSuccess()) return Observable.just(x.getData());
            return Observable.error(UnsupportedOperationException::new);
        }));
    }

    private static void setupRecorderConfig(MediaRecorder recorder, RecorderConfig config, String outFile) {
        // MediaRecorder needs the source before the format, and the format before the output file
        // and encoder settings, all before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(config.getOutputFormat());
        recorder.setOutputFile(outFile);
        recorder.setAudioEncoder(config.getAudioEncoder());
        recorder.setAudioSamplingRate(config.getSampleRate());
        recorder.setAudioEncodingBitRate(config.getBitRate());
    }
}
