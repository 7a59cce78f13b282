/*
 * Stand-in for Play services' Task (a device service that cannot be had here): a result that
 * settles once. Its listeners are called on the main looper, also those added after it settled.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    private static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    private void dispatch(Runnable call) {
        if (complete) {
            post(call);
        } else {
            pending.add(call);
        }
    }

    public void setResult(T value) {
        settle(value, null);
    }

    public void setException(Exception e) {
        settle(null, e);
    }

    private void settle(T value, Exception e) {
        result = value;
        exception = e;
        complete = true;
        for (Runnable call : pending) {
            post(call);
        }
        pending.clear();
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * Gives null before the task settles and after a failure, where Play's Task throws instead.
     */
    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        dispatch(() -> listener.onComplete(this));
        return this;
    }

    /**
     * The activity is ignored here, while Play's Task drops the listener when that activity stops.
     */
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        return addOnCompleteListener(listener);
    }

    public Task<T> addOnFailureListener(final OnFailureListener listener) {
        dispatch(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
        return this;
    }

    public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return addOnFailureListener(listener);
    }
}
