/*
 * Turns an RxJava stream of raw JSON strings into typed callbacks: each onNext parses the string
 * with one shared Gson into the subclass's getClassType(), and a parse failure is sent into
 * onError, so both outcomes end in onFinish.
 */
package com.zalratec.vmnovel.data.rxjava;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives the server's answer to a BookApi call on the main thread and parses it itself into
 * getClassType(): onSuccess then onFinish(true, ..) for an answer; onError, onFail and
 * onFinish(false, ..) when the call or the parsing fails.
 */
public abstract class SimpleEasySubscriber<T> implements Observer<String> {
    private static final Gson GSON = new Gson();

    public abstract Class<T> getClassType();

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(String json) {
        T t;
        try {
            t = GSON.fromJson(json, getClassType());
        } catch (RuntimeException e) {
            // A malformed answer skips onSuccess and ends through onFail and onFinish(false, null,
            // e) instead.
            onError(e);
            return;
        }
        onSuccess(t);
        onFinish(true, t, null);
    }

    @Override
    public void onError(Throwable e) {
        // onFail never receives null: a null throwable or a null message becomes an empty string.
        onFail(e == null || e.getMessage() == null ? "" : e.getMessage());
        onFinish(false, null, e);
    }

    @Override
    public void onComplete() {
    }

    public void onSuccess(T t) {
    }

    public void onFail(String reason) {
    }

    public void onFinish(boolean success, T t, Throwable e) {
    }
}
