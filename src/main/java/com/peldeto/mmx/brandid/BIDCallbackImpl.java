/*
 * Lets a callback build a Retrofit adapter that reports mapped results back to this same object.
 */
package com.peldeto.mmx.brandid;

import com.peldeto.mmx.brandid.response.BIDBaseResponse;

public abstract class BIDCallbackImpl<T extends BIDBaseResponse> extends BIDCallback<T> {

    public BIDGenericCallback<T> getBIDGenericCallback() {
        return new BIDGenericCallback<T>(this) { };
    }
}
