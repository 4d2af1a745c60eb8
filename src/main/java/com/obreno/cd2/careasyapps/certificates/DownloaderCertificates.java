/*
 * Downloads a certificate over HTTPS on a worker thread and reports the bytes or an error through
 * an IBasicCallbackListener. Results are posted to a Handler on the caller's looper. Each
 * connection gets a TLSv1.2 socket factory whose trust manager first tries the platform default
 * trust manager. When that manager rejects the chain or is missing, the chain is accepted only if
 * it passes validateChain's validity, signature and public-key pin checks. A hostname verifier
 * adds a fixed host pattern on top of the default verification, and VALID_PINS and
 * defaultTrustManager are built once at class load and shared by all downloads.
 */
package com.obreno.cd2.careasyapps.certificates;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.IBasicCallbackListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Class encapsulating the download functionality of certificates
 */
public class DownloaderCertificates
{
    private static final String TAG = "DownloaderCertificates";
    private static final int BUFFER_SIZE = 4096;
    /**
     * Accepts pki, optionally followed by .preprod and then .nea in that order, then the fixed
     * suffix. For example, pki.preprod.nea.vendor.example matches but
     * pki.nea.preprod.vendor.example does not.
     */
    private static final String VALIDATE_HOSTNAME = "^pki(\\.preprod)?(\\.nea)?\\.vendor\\.example$";
    /**
     * Matched in validateChain against the Base64 SHA-256 of each chain certificate's encoded
     * public key.
     */
    private static final Set<String> VALID_PINS = initValidPins();
    /**
     * Null when no X509 trust manager could be obtained, and the pinning trust manager then relies
     * on validateChain alone.
     */
    private static final X509TrustManager defaultTrustManager = getDefaultTrustManager();

    // Base64 SHA-256 hashes of the accepted public keys
    private static Set<String> initValidPins() {
        Set<String> s = new HashSet<>();
        s.add("fO2Gi23v05hrffMWknwEDpmIKuuyalJNfQu1bQ5ITsw=");
        s.add("Q7yEYyM3IC6XXe56vNcO2WTBUb1cOg7i9ZNVTx+Zu48=");
        s.add("LkHfTq01omV9bmGKUoMIOjMHTZrKKqAOnLjwlQVssLU=");
        s.add("viVC4NLzMfNjC4BBz3+YA23h8kQgqpRqFIf/vo1tqIg=");
        s.add("cHuYd9DKyuBfD5uJQJ/pE9w14EF10zOCEP7giV6t8SY=");
        s.add("fQ7f9a19pBSACAoVYodwvdIw44m+JxPJURFxzm6zZF0=");
        s.add("9rYEINMeeNu9DJlIpEZlwCxUphGwV0q7apMEBbEfi5E=");
        s.add("D/pGq0qlihCoqWnyItlfpkCLynng8+3+3xZbuLAUIB4=");

        return s;
    }

    private static X509TrustManager getDefaultTrustManager()
    {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted CA store.
            factory.init((KeyStore)null);
            // Returns the first X509TrustManager found, or null if there is none or setup threw.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception getDefaultTrustManager: " + e.toString());
            return null;
        }

        return null;
    }

    /**
     * Returns at once. On success the listener receives a map with resultCode 200 and the
     * certificate bytes, and failures arrive as CeaError codes.
     */
    public static void performDownload(final String p_url, final IBasicCallbackListener p_listener)
    {
        // Preparing a looper on a thread that lacks one lets the Handler below be created, and
        // callbacks are posted to this calling thread's looper.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        final Handler handler = new Handler (Looper.myLooper());
        Thread l_thread = new Thread(() -> {
            Map<String, Object> l_result = new HashMap<>();
            try {
                URL l_url = new URL(p_url);
                HttpsURLConnection l_con = (HttpsURLConnection) l_url.openConnection();
                try {
                l_con.addRequestProperty("Cache-Control","no-cache");
                // The pinning factory and hostname verifier are set before getResponseCode, which
                // opens the connection and performs the TLS handshake.
                l_con.setSSLSocketFactory(getSSLSocketFactoryPinning());
                l_con.setHostnameVerifier(getPkiHostnameVerifier());
                int l_responseCode = l_con.getResponseCode();
                if (l_responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream l_in = l_con.getInputStream();
                    ByteArrayOutputStream l_out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int l_count;

                    // Copies the body in BUFFER_SIZE chunks until end of stream, so the whole
                    // certificate is held in memory.
                    while ((l_count = l_in.read(buffer)) != -1) {
                        l_out.write(buffer, 0, l_count);
                    }
                    l_out.flush();
                    l_in.close();
                    Log.d(TAG, "performDownload: certificate downloaded");
                    byte[] l_certData = l_out.toByteArray();
                    l_result.put("resultCode", HttpURLConnection.HTTP_OK);
                    l_result.put("certificate", l_certData);
                    handler.post(() -> p_listener.result(l_result));
                } else {
                    Log.d(TAG, "performDownload: bad connection (" + l_responseCode + ") for URL: " + p_url);
                    // 403 and 404 become CeaError 451 ("Certificate Unavailable"), and any other
                    // non-200 code becomes 450.
                    if (l_responseCode == HttpURLConnection.HTTP_FORBIDDEN ||
                            l_responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                        handler.post(() -> p_listener.error(new CeaError(451, "Certificate Unavailable")));
                    } else {
                        handler.post(() -> p_listener.error(new CeaError(450, "Unable to download certificate")));
                    }
                }
                } finally {
                    // Runs whether the body was read, an error code was posted or an IOException
                    // left the inner block.
                    l_con.disconnect();
                }
            } catch (IOException p_e) {
                Log.e(TAG, "performDownload: " + p_url);
                Log.e(TAG, "performDownload: " + p_e.toString());
                // Network, TLS, hostname and pinning failures arrive here as IOExceptions and are
                // reported with code 450.
                handler.post(() -> p_listener.error(new CeaError(450)));
            }
        });
        l_thread.start();
    }


    /**
     * A rejection here aborts the connection and reaches performDownload as an IOException.
     */
    private static HostnameVerifier getPkiHostnameVerifier()
    {
        // The name must match the pattern and the certificate presented in the session.
        return (hostname, session) -> hostname.matches(VALIDATE_HOSTNAME)
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    private static SSLSocketFactory getSSLSocketFactoryPinning()
    {
        try {
            // TLSv1.2 context with no client key managers and a single custom trust manager. Any
            // setup failure is logged and null is returned.
            SSLContext context = SSLContext.getInstance("TLSv1.2");
            context.init(null,
                    new X509TrustManager[]{new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType)
                                throws CertificateException {
                            // Client chains follow the same default-then-pin logic as server
                            // chains.
                            if (defaultTrustManager != null) {
                                try {
                                    defaultTrustManager.checkClientTrusted(chain, authType);
                                } catch (Exception e) {
                                    validateChain(chain);
                                }
                            } else {
                                validateChain(chain);
                            }
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType)
                                throws CertificateException {
                            // The default CA check runs first. If it throws, or no default manager
                            // exists, the chain is accepted only when validateChain finds a pinned
                            // key, and otherwise its CertificateException fails the handshake.
                            if (defaultTrustManager != null) {
                                try {
                                    defaultTrustManager.checkServerTrusted(chain, authType);
                                } catch (Exception e) {
                                    validateChain(chain);
                                }
                            } else {
                                validateChain(chain);
                            }
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    }},
                    new SecureRandom());
            return context.getSocketFactory();
        } catch (Exception e) {
            Log.d(TAG, "Exception getSSLSocketFactoryPinning: " + e.toString());
            return null;
        }
    }

    /**
     * Walks the chain from the first entry. Each certificate must be within its validity dates
     * and, from the second on, must carry the key that signed the previous one. The first
     * certificate whose public-key hash is in VALID_PINS ends the check successfully.
     */
    private static void validateChain(X509Certificate[] x509certificates) throws java.security.cert.CertificateException {
        StringBuilder peerCertificateChainInfo = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (int i = 0; i < x509certificates.length; i++) {
                X509Certificate certificate = x509certificates[i];
                certificate.checkValidity();
                if (i > 0) {
                    // each certificate must be signed by the next one in the chain
                    x509certificates[i - 1].verify(certificate.getPublicKey());
                }
                // pin over the public key
                byte[] publicKey = certificate.getPublicKey().getEncoded();
                md.update(publicKey, 0, publicKey.length);
                // digest() resets the MessageDigest, so each pin is hashed from that certificate's
                // key alone.
                String pin = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
                peerCertificateChainInfo.append("    sha256/").append(pin).append(" : ").append(certificate.getPublicKey().toString()).append("\n");
                // A pin counts only after its certificate and every earlier one passed the
                // validity and signature checks.
                if (VALID_PINS.contains(pin)) {
                    return;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        } catch (GeneralSecurityException e) {
            // Expired, not-yet-valid or wrongly signed certificates end up here and are wrapped as
            // a CertificateException.
            throw new CertificateException("Certificate chain validation failure", e);
        }
        // Reached when no certificate carries a pinned key, including an empty chain. The message
        // lists every computed pin for diagnosis.
        throw new CertificateException("Certificate pinning failure\n  Peer certificate chain:\n" + peerCertificateChainInfo);
    }
}
