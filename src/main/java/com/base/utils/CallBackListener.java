package com.base.utils;

/**
 * One-shot answer of an asynchronous call: invoke() receives the result, onError() a failure
 * (ignored unless the caller overrides it).
 */
public interface CallBackListener<T> {

    void invoke(T result);

    default void onError(Failure failure) {
    }
}
