/*
 * AsyncTask that loads one value in the background and reports success or failure to a listener on
 * the main thread. It tries readFromCache first and falls back to loadDataFromNetwork followed by
 * writeToCache. execute stores the listener before starting, and the listener is cleared after
 * delivery or on cancel, so it is called at most once.
 */
package com.calravel.commons.android.app;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public abstract class RequestTask<T> extends AsyncTask<Void, Void, ResultContainer<T>> {

    private RequestListener<T> mListener;

    public void execute(RequestListener<T> listener) {
        mListener = listener;
        this.execute();
    }

    public void execute(Executor executor, RequestListener<T> listener) {
        mListener = listener;
        this.executeOnExecutor(executor);
    }

    @Override
    protected final ResultContainer<T> doInBackground(Void... args) {
        try {
            T data = readFromCache();

            // A null cached value counts as a miss, so a null value can't be served from the
            // cache.
            if (data == null) {
                data = loadDataFromNetwork();
                writeToCache(data);
            }

            return new ResultContainer<>(data, null);
        } catch (Exception e) {
            e.printStackTrace();
            return new ResultContainer<T>(null, e);
        }
    }

    @Override
    protected void onPostExecute(ResultContainer<T> result) {
        if (mListener == null) return;

        if (result.isFailure()) {
            mListener.onRequestFailure(result.e);
        } else {
            mListener.onRequestSuccess(result.data);
        }
        mListener = null;
    }

    @Override
    protected void onCancelled() {
        // Clearing the listener here stops any later success or failure callback for a cancelled
        // task.
        mListener = null;
    }

    protected T readFromCache() {
        return null;
    }

    protected void writeToCache(T result) {   }

    protected abstract T loadDataFromNetwork() throws Exception;
}
