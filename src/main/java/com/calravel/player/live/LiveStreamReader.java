/*
 * Downloads a live stream on an RxJava IO thread into a RingBuffer, while TimelineCalculator
 * converts byte counts into time and PositionCalculator derives player positions from both.
 * listenTo() starts run(), which retries listen() across the item's URLs under a partial wake
 * lock. getInputStream() hands the player readers placed a time offset behind the newest data.
 * Progress reaches eventHandler as codes: 1 buffering started, 2 minimal distance buffered, 3
 * attempt failed, 4 unrecoverable, 5 pause point reached. stop() clears the running flag, which
 * ends the read loop and further retries.
 */
package com.calravel.player.live;

import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.calravel.commons.alg.lcsstr.DetectCommonDataStream;
import com.calravel.commons.android.app.BaseApp;
import com.calravel.commons.connection.http.Httpx;
import com.calravel.commons.func.Function;
import com.calravel.commons.lang.LangUtils;
import com.calravel.player.Config;
import com.calravel.player.SbtMediaItem;
import com.calravel.player.stream.icy.IcyInputStream;
import com.calravel.player.stream.icy.IcyReader;
import com.calravel.player.stream.icy.OnIcyMetadataListener;
import com.calravel.player.util.playlist.Playlists;
import com.calravel.player.util.playlist.TrackInfo;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Response;

import org.reactivestreams.Publisher;

public class LiveStreamReader {
    private static final String TAG =  "LiveStreamReader";

    private static final int EOS = -1;

    final Handler eventHandler;
    private final RingBuffer ringBuffer;
    private final Config config;
    private final TimelineCalculator timelineCalculator;
    private final PositionCalculator positionCalculator;
    private final int ringBufferSize;
    /**
     * When false, only the first connection clears the buffer. Later retries keep the buffer and
     * read the new stream through DetectCommonDataStream together with the buffer's last 200 KB.
     */
    private final boolean resetOnAttemptFailure;
    private OnIcyMetadataListener icyMetadataListener;
    private SbtMediaItem source;
    private Disposable entirePlayback;
    private int urlIndex = 0;
    /**
     * Volatile because the caller sets it while the IO thread polls it in listen() and in the
     * retry logic.
     */
    private volatile boolean running = false;
    /**
     * Number of bytes to write after entering pause before message 5 is sent; 0 disables the
     * trigger. triggerBytesCount adds up written chunk sizes toward it.
     */
    private volatile int triggerBytesNumber = 0;
    private int triggerBytesCount = 0;

    public LiveStreamReader(Config config, Handler eventHandler, boolean resetOnAttemptFailure) {
        this.config = config;
        this.eventHandler = eventHandler;
        this.resetOnAttemptFailure = resetOnAttemptFailure;
        ringBufferSize = Utils.calcRingBufferSize(config.packetSize);
        ringBuffer = new RingBuffer(ringBufferSize);
        timelineCalculator = new TimelineCalculator(ringBufferSize, this.config.packetSize, duration -> onDurationFound());
        positionCalculator = new PositionCalculator(config, ringBuffer, timelineCalculator);
    }

    private void onDurationFound() {
        positionCalculator.doInitialSetupWhenWeEstimateBufferDuration();
    }

    public PositionCalculator getPositionCalculator() {
        return positionCalculator;
    }

    public void listenTo(SbtMediaItem source) {
        // Repeated calls while running are ignored, so stop() must be called before listening to
        // another item.
        if (running) return;
        running = true;
        this.source = source;
        run();
    }

    public void enterPauseMode() {
        positionCalculator.enterPauseMode();
        // Bytes left before the paused position would be overwritten: the ring size minus the byte
        // offset of the current distance to live. Example: a 1000-byte ring with a 300-byte offset
        // sends message 5 on the first chunk read after at least 700 more bytes are written.
        var bytesOffset = timelineCalculator.calcOffsetForShift(positionCalculator.getDistanceToLive());
        enableTriggerOnBytesCount(ringBufferSize - bytesOffset);
    }

    public void exitPauseMode() {
        positionCalculator.exitPauseMode();
        resetTriggerOnBytesCount();
    }

    private void run() {
        // Per-session counters captured by the lambdas below. startTime marks the start of the
        // current attempt.
        var attemptsCount = new AtomicInteger(0);
        var startTime = new AtomicLong(0);
        var subscriptionsCount = new AtomicInteger(0);
        urlIndex = 0;

        Function<Throwable, Publisher<?>> recover = throwable -> {
            Log.w(TAG, "Recovery: Failed on attempt #" + attemptsCount.get() + ". Reason: " + throwable.getMessage(), throwable);
            // attempt failure
            eventHandler.obtainMessage(3, throwable).sendToTarget();
            // An attempt that ran longer than the success threshold counts as healthy, so the
            // counter restarts from zero.
            if (System.currentTimeMillis() - startTime.get() > config.timeThresholdOfSuccessIndication) {
                Log.i(TAG, "Recovery: first error in a while");
                attemptsCount.set(0);
            } else if (attemptsCount.get() + 1 == config.maxRetryAttemptsCount && urlIndex < source.getAllUrls().size()) {
                Log.i(TAG, "Recovery: try next url");
                attemptsCount.set(0);
                urlIndex++;
            } else {
                attemptsCount.incrementAndGet();
            }
            if (isRunning() && attemptsCount.get() < config.maxRetryAttemptsCount && urlIndex < source.getAllUrls().size()) {
                // The retry delay grows by 2 s per counted failure. With defaults, counter 2 waits
                // 4000 + 2 × 2000 = 8000 ms.
                return Flowable.timer(config.timeToWaitBeforeConnectionRetry + attemptsCount.get() * 2000L, TimeUnit.MILLISECONDS);
            } else {
                // Returning an error here ends the chain and hands the error to the error consumer
                // below.
                return Flowable.error(throwable);
            }
        };

        var powerManager = ContextCompat.getSystemService(BaseApp.getInstance(), PowerManager.class);
        var wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LiveStreamReader:wakelock");

        // Only the first subscription always resets the buffer. The doOnSubscribe placed before
        // retryWhen runs on every resubscription, which refreshes startTime for each attempt. The
        // wake-lock doOnSubscribe after retryWhen runs once per session, and doFinally releases
        // the lock when the chain terminates.
        entirePlayback = Completable.fromAction(() -> listen(subscriptionsCount.getAndIncrement() == 0 || resetOnAttemptFailure))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> startTime.set(System.currentTimeMillis()))
                .retryWhen(throwableFlowable -> throwableFlowable.flatMap(recover))
                .doOnSubscribe(disposable -> wakeLock.acquire())
                .doFinally(wakeLock::release)
                .subscribe(
                        () -> {},
                        throwable -> {
                            Log.w(TAG, "Recovery: unable to recover. Last cause: " + throwable.getMessage(), throwable);
                            // unrecoverable error
                            eventHandler.obtainMessage(4, throwable).sendToTarget();
                        }
                );
    }

    private void listen(boolean withReset) throws IOException, URISyntaxException {
        if (withReset) {
            ringBuffer.reset();
            timelineCalculator.reset();
        }
        if (isRunning()) {
            // try-with-resources closes the connection when the loop ends or read throws. A throw
            // makes the Completable fail, which triggers the retry handler.
            try (var stream = openStream(source.getAllUrls().get(urlIndex), u -> source.getOnPrepare().invoke(u))) {
                // Without a reset, the new stream is passed to DetectCommonDataStream along with
                // the last 200 KB already buffered.
                var streamEx = withReset ? stream : new DetectCommonDataStream(stream, ringBuffer.getLastBytes(LangUtils.units.KB(200)), LangUtils.units.KB(4));
                var buffer = new byte[config.readBufferSize];
                int chunkSize = 0;

                // buffering started
                eventHandler.sendEmptyMessage(1);
                positionCalculator.bufferingStartTime = SystemClock.elapsedRealtime();
                // starting after the minimal distance to live is buffered
                eventHandler.sendEmptyMessageDelayed(2, config.minDistanceToLive);

                Log.d("TRACK_PLAYER_START", "MSG_BUFFERING sent");
                // Returning normally, at end of stream or after stop(), completes the Completable,
                // so no retry follows.
                while (chunkSize != EOS && isRunning()) {
                    chunkSize = streamEx.read(buffer);
                    ringBuffer.write(buffer, 0, chunkSize);
                    timelineCalculator.onBytesTransferred(chunkSize);
                    if (triggerBytesNumber > 0) {
                        if (triggerBytesCount < triggerBytesNumber) {
                            triggerBytesCount+=chunkSize;
                        } else {
                            // pause entered
                            eventHandler.sendEmptyMessage(5);
                            resetTriggerOnBytesCount();
                        }
                    }
                }
            }
        }
    }

    /**
     * onPrepare may rewrite the URI. The result is treated as a playlist, and its tracks are tried
     * in order starting from the first.
     */
    private InputStream openStream(Uri uri, Function<Uri, Uri> onPrepare) throws IOException, URISyntaxException, IllegalArgumentException {
        uri = onPrepare.apply(uri);
        var tracks = Playlists.getTracksFromPlaylist(uri.toString()).getTracks();
        return getInputStream(tracks, 0, null);
    }

    /**
     * Recursive fallback: each failing track is logged and the next one is tried. Past the last
     * track, an IOException is thrown with the last failure as its cause; an empty list throws at
     * once.
     */
    private InputStream getInputStream(List<TrackInfo> tracks, int trackIndex, Exception nestedEx) throws IOException {
        if (trackIndex == tracks.size()) {
            throw new IOException("Can't open any track.", nestedEx);
        }
        var url = (String) null;
        try {
            url = tracks.get(trackIndex).url.toExternalForm();
            Response conn = Httpx.request(url)
                    .addHeader("icy-metadata", "1")
                    .execute();
            if (!conn.isSuccessful()) {
                throw new IOException("Connection error: " + conn);
            }
            // Asking for icy-metadata lets a server send an icy-metaint interval. A positive value
            // wraps the body in IcyInputStream, while a missing header defaults to 0 and the raw
            // body is returned.
            var icyStep = LangUtils.intValue(LangUtils.parseIntegerQuietly(conn.header("icy-metaint", "0")));
            var stream = conn.body().byteStream();
            return icyStep > 0 ? new IcyInputStream(stream, icyStep, obtainIcyReader(icyMetadataListener)) : stream;
        } catch (Exception ex) {
            Log.i(TAG, "Exception while loading track. index=" + trackIndex + " url=" + url, ex);
            return getInputStream(tracks, trackIndex + 1, ex);
        }
    }

    private static IcyReader obtainIcyReader(OnIcyMetadataListener icyMetadataListener) {
        return icyMetadataListener == null ? null : new IcyReader(icyMetadataListener);
    }

    /**
     * Message 2 is removed so that a pending start signal is not delivered after stopping.
     */
    public void stop() {
        running = false;
        eventHandler.removeMessages(2);
        ringBuffer.reset();
        timelineCalculator.reset();
        positionCalculator.reset();
        resetTriggerOnBytesCount();
    }

    /**
     * Returns a reader placed offsetTime milliseconds behind the newest buffered byte, using
     * TimelineCalculator to convert time to bytes.
     */
    public InputStream getInputStream(long offsetTime) {
        var bytesOffset = timelineCalculator.calcOffsetForShift(offsetTime);
        return ringBuffer.createInputStream(bytesOffset);
    }

    public InputStream getInputStreamFromBeginning() {
        return ringBuffer.createInputStreamBeginning();
    }

    /**
     * The listener is read when a connection is opened, so a new listener only applies from the
     * next connection.
     */
    public void setIcyMetadataListener(OnIcyMetadataListener icyMetadataListener) {
        this.icyMetadataListener = icyMetadataListener;
    }

    public TimelineCalculator getTimelineCalculator() {
        return timelineCalculator;
    }

    public boolean isRunning() {
        return running;
    }

    private void enableTriggerOnBytesCount(int bytesNumber) {
        this.triggerBytesNumber = bytesNumber;
    }

    private void resetTriggerOnBytesCount() {
        triggerBytesNumber = triggerBytesCount = 0;
    }
}
