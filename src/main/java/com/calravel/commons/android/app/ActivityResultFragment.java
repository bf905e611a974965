/*
 * Turns activity results into RxJava Singles through a UI-less fragment attached to a
 * FragmentManager under a fixed tag. Each request takes a fresh code from Ctx.nextRequestCode,
 * stores a PublishSubject under it and launches. onActivityResult looks up the code, emits one
 * ActivityResult, completes the subject and forgets it. get() reuses an already attached fragment,
 * so all requests made through one manager share one map.
 */
package com.calravel.commons.android.app;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.subjects.PublishSubject;

public class ActivityResultFragment extends Fragment {
    private static final String TAG = "ActivityResultFragment";

    /**
     * Holds pending requests only; entries are removed when their result arrives, and results for
     * unknown codes are ignored.
     */
    private final SparseArray<PublishSubject<ActivityResult>> mSubjects = new SparseArray<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        PublishSubject<ActivityResult> subj = mSubjects.get(requestCode);
        if (subj != null) {
            mSubjects.remove(requestCode);
            subj.onNext(new ActivityResult(resultCode, data));
            // Completing right after onNext lets Single.fromObservable emit that one item. A
            // subscriber arriving afterwards sees only completion, so callers must subscribe
            // before the result arrives.
            subj.onComplete();
        }
    }

    public Single<ActivityResult> requestActivityForResult(@RequiresPermission @NonNull Intent intent) {
        int requestCode = Ctx.nextRequestCode();
        PublishSubject<ActivityResult> subject = PublishSubject.create();
        // Registered before launching, so a result delivered for this code finds its subject.
        mSubjects.put(requestCode, subject);
        startActivityForResult(intent, requestCode);
        return Single.fromObservable(subject);
    }

    public Single<ActivityResult> requestIntentSenderForResult(
            IntentSender intent,
            @Nullable Intent fillInIntent,
            int flagsMask,
            int flagsValues,
            int extraFlags,
            Bundle options) {
        int requestCode = Ctx.nextRequestCode();
        try {
            // Here the subject is created only after the send succeeds; a SendIntentException
            // leaves no entry and gives a failed Single.
            startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
            PublishSubject<ActivityResult> subject = PublishSubject.create();
            mSubjects.put(requestCode, subject);
            return Single.fromObservable(subject);
        }
        catch (IntentSender.SendIntentException e) {
            return Single.error(e);
        }
    }

    public static ActivityResultFragment get(FragmentManager fm) {
        ActivityResultFragment fragment = (ActivityResultFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ActivityResultFragment();
            // commitNow attaches synchronously, so the returned fragment can start activities at
            // once and a second get() on the same manager finds it by tag.
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
