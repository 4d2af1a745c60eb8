/*
 * Generic reply wrapper: the inherited response fields plus a typed success payload, which is null
 * until set.
 */
package com.peldeto.bouser.mym.rest.mapping;

import com.base.data.datasources.boModels.AbstractResponse;

public class BOResponse<T> extends AbstractResponse {
    protected T success;

    public T getSuccess() {
        return success;
    }

    public void setSuccess(T success) {
        this.success = success;
    }
}
