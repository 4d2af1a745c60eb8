/*
 * Abstraction for a certificate download that takes a string and a callback listener.
 */
package com.obreno.cd2.careasyapps.wrappers.interfaces;

import com.obreno.cd2.careasyapps.IBasicCallbackListener;

public interface ICertificateDownloaderWrapper {
    void performDownload(String sha1, IBasicCallbackListener listener);
}
