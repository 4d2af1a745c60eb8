/*
 * One-method callback that is handed an ICommonAPIService through connected.
 */
package com.drabefen;

import com.drabefen.android.commonapi.ICommonAPIService;

public interface ServiceConnectedCallback
{
    void connected(ICommonAPIService service);
}
