/*
 * Generic result callback: onSuccess receives a value of type T, and onFailure receives an
 * LRRError.
 */
package com.obreno.mmx.longrangeremote.callbacks;

import com.obreno.mmx.longrangeremote.util.LRRError;

public interface LRRBaseCallback<T>
{
    void onSuccess(T object);
    void onFailure(LRRError error);
}
