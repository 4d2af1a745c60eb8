/*
 * Loads the client certificate and its private key from a PFX file whose name comes from a string
 * resource, and leaves the parsing to helper functions.
 */
package com.base.framework.datasources.impl

import android.content.Context

import com.base.data.datasources.WebViewCertificatesDataSource
import com.peldeto.mym.R

import java.security.PrivateKey
import java.security.cert.X509Certificate

class WebViewCertificatesDataSourceImpl(private val context: Context):WebViewCertificatesDataSource {

    override fun getCertificateFromPFX(): X509Certificate {
        val certificateFile = context.getString(R.string.certificate_file_name)
        // The !! turns a null result from the helper into a NullPointerException, so the return
        // value is never null.
        return com.peldeto.bouser.mym.util.getCertificateFromPFX(context,certificateFile)!!
    }

    override fun getPrivateKeyFromPFX(): PrivateKey {
        val certificateFile = context.getString(R.string.certificate_file_name)
        return com.peldeto.bouser.mym.util.getPrivateKeyFromPFX(context,certificateFile)!!
    }

}
