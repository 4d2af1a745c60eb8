/*
 * Adapts Retrofit callbacks so subclasses handle only usable bodies: onResponse passes the
 * response to FailureHandler.checkNoError and calls onSuccess only when that returns true and
 * unSubscribe has not been called, while transport failures go to FailureHandler.processError with
 * a new DealersErrorEvent.
 */
package com.peldeto.dealers.impl.service;

import com.peldeto.dealers.impl.rest.BOResponse;
import com.peldeto.mmx.dealers.idealers.event.DealersErrorEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AbstractCallback<T extends BOResponse> implements Callback<T> {

    private boolean isSubscribe = true;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new DealersErrorEvent())) {
            if (isSubscribe) {
                onSuccess(response.body());
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        FailureHandler.processError(t, new DealersErrorEvent());
    }

    /**
     * Only success delivery is gated, so onFailure still reports errors after unsubscribing, and
     * nothing sets the flag back to true.
     */
    public void unSubscribe() {
        isSubscribe = false;
    }

    protected abstract void onSuccess(T response);
}
