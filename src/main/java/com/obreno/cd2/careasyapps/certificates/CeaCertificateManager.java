/*
 * Serves certificate and revocation-list files to callers from a file cache on disk, and downloads
 * the ones that are missing or stale. One shared instance keeps a map from file path to cache
 * entry, filled from disk by initialize. initialize must run before getCertificate or
 * invalidateCertificate, because both use the file manager it creates. A download waits for a
 * connectivity event from the internet wrapper, runs through the downloader wrapper, and its
 * result is written to disk and checked. A verification pass, guarded by a flag under a lock and
 * by a wake lock, downloads each pending entry in turn and then sets an alarm one hour ahead.
 */
package com.obreno.cd2.careasyapps.certificates;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.IBasicCallbackListener;
import com.obreno.cd2.careasyapps.R;
import com.obreno.cd2.careasyapps.devices.CeaCertificateCypher;
import com.obreno.cd2.careasyapps.wrappers.CertificateDownloaderWrapper;
import com.obreno.cd2.careasyapps.wrappers.InternetHandlerWrapper;
import com.obreno.cd2.careasyapps.wrappers.interfaces.ICertificateDownloaderWrapper;
import com.obreno.cd2.careasyapps.wrappers.interfaces.IInternetHandlerWrapper;
import com.obreno.mmx.internethandler.IInternetConnectivityListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public final class CeaCertificateManager {
    private static final String TAG = "CeaCertificateManager";
    private static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private static final String CERTIFICATE_KEY = "certificate";
    private static final String ALARM_RECEIVER_ACTION = "ALARM_FOR_CACHE_VERIFICATION";
    /**
     * One hour: 60 × 60 × 1000 = 3600000 ms, the delay from the end of a verification pass to the
     * next alarm.
     */
    private static final long VERIFY_CACHE_TIMEOUT_IN_MILLISECOND = 3600000;
    private static final boolean USE_NATIVE_NETWORK_ALARM = false;
    /**
     * Created lazily by getInstance; every caller shares its cache, URL table and flags.
     */
    private static CeaCertificateManager instance = null;

    /**
     * Cache entries keyed by the file path the file manager returns; written from callers'
     * threads, the initialize thread and download callbacks, hence a concurrent map.
     */
    private ConcurrentHashMap<String, CeaCertificateFile> certificateCache;
    private CeaFileManager fileManager;

    /**
     * True while a verification pass runs; it is read and set together only while holding lock.
     */
    private Boolean verifyCertificatesCacheIsStarted;
    private ConcurrentHashMap<String, String> urls;

    /**
     * Last alarm scheduled, kept so the next scheduling can cancel it first.
     */
    private PendingIntent alarmIntent;

    /**
     * Partial wake lock held for the length of one pass; while it is held, a new pass returns at
     * once.
     */
    private PowerManager.WakeLock wakeLock;
    private final Object lock;
    private Context appContext;
    private IInternetHandlerWrapper internetWrapper;
    /**
     * Defaults are made in the constructor and can be replaced through the setters below;
     * downloads read these fields when they run.
     */
    private ICertificateDownloaderWrapper downloaderWrapper;

    /**
     * The URL table is filled by initialize, from the hosts in the resources; before it a lookup
     * finds no URL.
     */
    private CeaCertificateManager() {
        lock = new Object();
        certificateCache = new ConcurrentHashMap<String, CeaCertificateFile>();
        urls = new ConcurrentHashMap<String, String>();
        verifyCertificatesCacheIsStarted = false;
        internetWrapper = new InternetHandlerWrapper();
        downloaderWrapper = new CertificateDownloaderWrapper();
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static CeaCertificateManager getInstance() {
        if (instance == null) {
            instance = new CeaCertificateManager();
        }
        return instance;
    }

    public void setInternetHandlerWrapper(IInternetHandlerWrapper internetHandlerWrapper) {
        internetWrapper = internetHandlerWrapper;
    }

    public void setICertificateDownloaderWrapper(ICertificateDownloaderWrapper downloaderWrapper) {
        this.downloaderWrapper = downloaderWrapper;
    }
    /**
     * Sets only the context, which is enough for verifyCertificatesCache to run; the file manager,
     * URL table and receivers are still set up by initialize alone.
     */
    public void setAppContext(Context context){
        appContext = context;
    }
    /**
     * Runs once: the fileManager null check makes any call after the first successful one do
     * nothing, and a null context also does nothing.
     */
    public void initialize(final Context appContext) {
        if ((appContext != null) && (fileManager == null)) {
            this.appContext = appContext;
            // The URL table is loaded first so that the pass started below can resolve a download
            // address for each entry.
            preloadCertificateUrlsMaps(appContext);
            registerNetworkReceiver();
            registerAlarmReceiver();
            // The file manager must exist before the cache is read from disk on the next line.
            fileManager = new CeaFileManager(this.appContext);
            initCertificateCache();
            // The first pass runs on its own thread because it waits for each download, so
            // initialize returns without blocking.
            Thread myThread = new Thread() {
                @Override
                public void run() {
                    verifyCertificatesCache();
                }
            };
            myThread.start();
        }

    }

    /**
     * Empties the map and refills it from disk for both environments and both cyphers; each
     * readCacheFiles call adds its entries to the shared map.
     */
    private void initCertificateCache() {
        certificateCache.clear();
        fileManager.readCacheFiles(CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.RSA, certificateCache);
        fileManager.readCacheFiles(CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.ECC_IVI2020, certificateCache);
        fileManager.readCacheFiles(CeaEnvironment.PRODUCTION, CeaCertificateCypher.RSA, certificateCache);
        fileManager.readCacheFiles(CeaEnvironment.PRODUCTION, CeaCertificateCypher.ECC_IVI2020, certificateCache);
    }

    /**
     * Variant without a UIN, used for every certificate type except HUCRT.
     */
    private void downloadCertificate(final String url, final String filepath, final CeaCertificateFile certificateFile, final IBasicCallbackListener callbackListener) {
        downloadCertificate(url, null, filepath, certificateFile, callbackListener);
    }

    /**
     * Answers through the callback in parameters. When served from disk, the map holds resultCode
     * 200 and the bytes under "certificate". The file is read from disk when its entry is not
     * pending, or is pending but still usable. Otherwise it is downloaded, and the downloader's
     * result or error is passed on.
     */
    public void getCertificate(final CeaCertificateGetParameters parameters) {
        String fileName = this.resolveFileNameFromCertificateGetParameters(parameters);
        // A path with no cache entry counts as pending, so the first request for a file always
        // downloads.
        boolean downloadPending = this.resolveFileIsDownloadPendingFromFilename(fileName);
        boolean iscertificateOk = !downloadPending;
        if (downloadPending) {
            if (certificateCache.containsKey(fileName)) {
                // Certificate is available, but is it Ok?
                boolean availableAndOk = certificateCache.get(fileName).isFileAvailableAndCryptoOk();
                iscertificateOk = availableAndOk;
            }
        }
        if (iscertificateOk) {
            Log.d(TAG, "getCertificate: file is availabe.");
            try {
                // An entry always exists when this branch is reached, because a path missing from
                // the cache is pending and never passes the check above.
                byte[] certificateData = fileManager.readFile(certificateCache.get(fileName));
                Map<String, Object> results = new HashMap<String, Object>();
                results.put("resultCode", 200);
                results.put(CERTIFICATE_KEY, certificateData);
                parameters.getCallbackListener().result(results);
                // A pending file that is still usable is served first and refreshed afterwards.
                // This pass runs on the calling thread, so the call returns only after the pass
                // ends, or at once if a pass is already running.
                if (downloadPending) {
                    verifyCertificatesCache();
                }

            } catch (IOException e) {
                Log.e(TAG, "getCertificate: Error while reading certificate file", e);
                // A read failure is reported as error 450, the code this class uses for every
                // failure it raises itself.
                parameters.getCallbackListener().error(new CeaError(450));
            }
        } else {
            Log.d(TAG, "getCertificate: file is not available.");
            File certFile = new File(fileName);
            // A placeholder entry is added on the first request so the download has an entry to
            // check and update; an existing entry is reused.
            if (!certificateCache.containsKey(certFile.getPath())) {
                certificateCache.put(certFile.getPath(), new CeaCertificateFile(certFile,
                        parameters.getCertificate(),
                        parameters.getNewEnvironment(),
                        parameters.getNewCypher()));
            }
            CeaCertificateFile certificateFile = certificateCache.get(certFile.getPath());
            // Forwards the download's outcome to the caller unchanged.
            prepareAndDownloadCertificate(certFile.getPath(), certificateFile, new IBasicCallbackListener() {
                @Override
                public void error(CeaError errorCode) {
                    parameters.getCallbackListener().error(errorCode);

                }

                @Override
                public void result(Map<String, Object> result) {
                    parameters.getCallbackListener().result(result);
                }
            });
        }
    }

    /**
     * Unknown paths count as pending; known paths report their entry's own state.
     */
    private boolean resolveFileIsDownloadPendingFromFilename(String filePath) {
        if (certificateCache.containsKey(filePath)) {
            return certificateCache.get(filePath).isDownloadPending();
        } else {
            return true;
        }
    }

    /**
     * HUCRT paths also depend on the UIN from the parameters; other types depend only on type,
     * environment and cypher.
     */
    private String resolveFileNameFromCertificateGetParameters(CeaCertificateGetParameters parameters) {
        String filePath = "";
        if (parameters.getCertificate().equals(CeaCertificate.HUCRT)) {
            filePath = fileManager.getFilePathForHUcrt(parameters.getUin(), parameters.getNewEnvironment(), parameters.getNewCypher());
        } else {
            filePath = fileManager.getFilePath(parameters.getCertificate(), parameters.getNewEnvironment(), parameters.getNewCypher());
        }
        return filePath;
    }

    /**
     * uin is null for every type except HUCRT; when present it is appended to the URL once the
     * connection is up.
     */
    private void downloadCertificate(final String url, final String uin, final String filepath, final CeaCertificateFile certificateFile, final IBasicCallbackListener callbackListener) {
        Log.d(TAG, "Downloading Certificate");
        // Waits for connectivity before downloading. The listener removes itself on the first
        // event, so the download starts at most once. A disconnected event reports error 450
        // to the callback.
        IInternetConnectivityListener listener = new IInternetConnectivityListener() {

            @Override
            public void onInternetConnectivityChanged(boolean isConnected) {
                if(isConnected){
                    Log.d(TAG, "onInternetSuccess: in download certificate");
                    internetWrapper.removeInternetConnectivityChangeListener(this);
                    downloadCertificateWhenOnline(url, uin, filepath, certificateFile, callbackListener);
                } else {
                    Log.d(TAG, "onInternetFailure: in download certificate");
                    internetWrapper.removeInternetConnectivityChangeListener(this);
                    callbackListener.error(new CeaError(450));
                }
            }
        };
        Log.d(TAG, "download certificate: isInternetAvailable request");
        // The download starts only from the listener callback, when the wrapper reports the
        // connection state.
        internetWrapper.addInternetConnectivityListener(listener);
    }

    /**
     * Builds the final URL and hands it to the downloader, with a callback that stores and checks
     * the result. A HUCRT base ends in /cert/, and the upper-cased UIN completes it: abc123 gives
     * base/cert/ABC123.
     */
    private void downloadCertificateWhenOnline(final String url, String uin, final String filepath, final CeaCertificateFile certificateFile, final IBasicCallbackListener callbackListener) {
        Log.d(TAG, "downloadCertificateWhenOnline: Downloading");
        if (url == null) {
            return;
        }

        String downloadURL = url;
        if (uin != null) { //Special case to resolve URL for Hucrt because we need UIN.
            downloadURL = downloadURL.concat(uin.toUpperCase());
        }

        IBasicCallbackListener listener = getCallbackForDownloadAndStore(filepath, certificateFile, callbackListener);
        downloaderWrapper.performDownload(downloadURL, listener);
    }

    /**
     * Wraps the caller's listener. Downloader errors pass straight through, while a result is
     * written to filepath, checked, then reported. verifyEntry runs on every result path, with or
     * without a caller listener, but not on a downloader error.
     */
    private IBasicCallbackListener getCallbackForDownloadAndStore(final String filepath, final CeaCertificateFile certificateFile, final IBasicCallbackListener callbackListener) {
        return new IBasicCallbackListener() {
            @Override
            public void error(CeaError errorCode) {
                if (callbackListener != null) {
                    callbackListener.error(errorCode);
                }
            }

            @Override
            public void result(Map<String, Object> result) {
                // A result without certificate bytes is reported as error 450.
                if (!result.containsKey(CERTIFICATE_KEY)) {
                    Log.e(TAG, "result: No certificate downloaded");
                    if (callbackListener != null) {
                        callbackListener.error(new CeaError(450));
                    }
                    certificateFile.verifyEntry();
                } else {
                    byte[] certificate = (byte[]) result.get(CERTIFICATE_KEY);
                    fileManager.createFileFromCertificateData(certificate, filepath);
                    if (callbackListener != null) {
                        // Reports error 450 when the downloader gave no bytes or the entry fails
                        // its crypto check; otherwise forwards the downloader's map as is.
                        if ((certificate == null) || ! certificateFile.isCryptoOk()) {
                            Log.e(TAG, "result: Bad certificate downloaded");
                            callbackListener.error(new CeaError(450));
                        } else {
                            callbackListener.result(result);
                        }
                        certificateFile.verifyEntry();
                    }
                    else {
                        certificateFile.verifyEntry();
                    }
                }
            }
        };
    }
    /**
     * Starts one cache check pass at a time. The flag is set here and cleared when the pass ends,
     * so calls made while a pass runs only log and return.
     */
    public void verifyCertificatesCache(){
        boolean alreadyStarted;
        // Reading and setting the flag in one synchronized block means two threads cannot both see
        // false and both start a pass.
        synchronized (lock) {
            alreadyStarted = verifyCertificatesCacheIsStarted;
            verifyCertificatesCacheIsStarted = true;
        }
        if (!alreadyStarted) {
            Log.d(TAG, "verifyCertificatesCache: locked");
            // Cleared however the pass ends, early returns included.
            try {
                // Without a context there is no power or alarm service to use, so the pass ends at
                // once.
                if (appContext == null) {
                    Log.d(TAG, "verifyCertificatesCache: CertManager not initializated");
                    return;
                } else {
                    startVerifyCertificatesCacheLoop();
                }
            } finally {
                synchronized (lock) {
                    verifyCertificatesCacheIsStarted = false;
                }
            }
        }else{
            Log.d(TAG,"verifyCertificatesCache: already started");
        }
    }

    private void startVerifyCertificatesCacheLoop() {
        // The wake lock is held only inside the loop below, so a held lock means another pass is
        // there already.
        if (wakeLock != null && wakeLock.isHeld()) {
            Log.d(TAG, "verifyCertificatesCache: WakeLock is already held");
            return;
        }

        Log.d(TAG, "verifyCertificatesCache: Acquire Wakelock");
        PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            Log.d(TAG, "verifyCertificatesCache: Unable to get PowerManager");
            return;
        }
        // A partial wake lock keeps the CPU running while the screen may be off, so the waits on
        // downloads are not stopped by sleep.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CeaCertificateManager");
        wakeLock.acquire();
        // Released in finally so that an exception while downloading cannot leave the lock held;
        // the alarm is set only when downloading returns normally.
        try {
            getAllCertificates();
            adjustNextAlarmForCacheVerification();
        } finally {
            wakeLock.release();
        }
        Log.d(TAG, "verifyCertificatesCache: Released Wakelock");

        // Unlock
        if (verifyCertificatesCacheIsStarted) {
            synchronized (lock) {
                verifyCertificatesCacheIsStarted = false;
            }
            Log.d(TAG, "verifyCertificatesCache: unlocked");
        } else {
            Log.d(TAG, "verifyCertificatesCache: already unlocked");
        }
    }

    /**
     * Downloads every pending entry one after another. Each download's callback counts down its
     * own latch, and the loop waits on it with no timeout before moving on. The concurrent map's
     * iterator does not fail if getCertificate adds entries meanwhile, but such entries may or may
     * not be visited.
     */
    private void getAllCertificates() {
        Set<Map.Entry<String, CeaCertificateFile> > entrySet = certificateCache.entrySet();

        for (Map.Entry<String, CeaCertificateFile> cacheEntry : entrySet) {
            // Once the thread is interrupted, the remaining entries are skipped; restoring the
            // flag in the catch below is what lets this check see it.
            if (!Thread.currentThread().isInterrupted()) {
                if (cacheEntry.getValue().isDownloadPending()) {
                    final CountDownLatch doneSignal = new CountDownLatch(1);
                    // Both callbacks count down, so an error and a success each release the wait.
                    prepareAndDownloadCertificate(cacheEntry.getKey(), cacheEntry.getValue(), new IBasicCallbackListener() {

                        @Override
                        public void error(CeaError errorCode) {
                            Log.e(TAG, "verifyCertificatesCache error: While downloading Certificate ");
                            doneSignal.countDown();
                        }

                        @Override
                        public void result(Map<String, Object> result) {
                            Log.d(TAG, "verifyCertificatesCache result: Certificate Downloaded");
                            doneSignal.countDown();
                        }
                    });
                    try {
                        doneSignal.await();
                    } catch (InterruptedException ie) {
                        Log.e(TAG, "verifyCertificatesCache: Interrupted", ie);
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

    /**
     * Looks up the URL for the entry's type, environment and cypher; an unknown combination gives
     * an empty string and error 450 without any download.
     */
    private void prepareAndDownloadCertificate(String path, CeaCertificateFile cacheEntry, IBasicCallbackListener basicCallbackListener) {
        CeaCertificate certificateType = cacheEntry.getType();
        String downloadUrl = getURL(certificateType, cacheEntry.getEnvironment(), cacheEntry.getCypher());
        if (!downloadUrl.isEmpty()) {
            // A HUCRT URL is a base that needs the UIN appended. The UIN is the file name up to
            // its first dot, so "abc123.crt" gives "abc123". A name with no dot starts no
            // download and reports error 450.
            if(certificateType.equals(CeaCertificate.HUCRT)){
                Log.d(TAG, "prepareAndDownloadCertificate: Downloading HUCRT");
                String filename = cacheEntry.getFilename();
                String[] parts = filename.split("\\.");
                if(parts.length > 1){
                    String uin = parts[0];
                    Log.d(TAG, String.format("prepareAndDownloadCertificate: Downloading HUCRT UIN: %s", uin));
                    downloadCertificate(downloadUrl,uin,path,cacheEntry,basicCallbackListener);
                } else {
                    basicCallbackListener.error(new CeaError(450));
                }
            }else {
                Log.d(TAG, String.format("prepareAndDownloadCertificate: Downloading %s",certificateType.getName()));
                downloadCertificate(downloadUrl, path, cacheEntry, basicCallbackListener);
            }
        } else {
            Log.e(TAG, "prepareAndDownloadCertificate: The Certificate URL is empty");
            basicCallbackListener.error(new CeaError(450));
        }
    }

    /**
     * Returns the mapped URL, or an empty string when no key matches; callers test for empty, not
     * null.
     */
    private String getURL(CeaCertificate certificate, CeaEnvironment env, CeaCertificateCypher cypher) {
        String ret = "";
        String filename = certificate.getName();
        String key = getKeyForMap(filename, env, cypher);
        if (urls.containsKey(key)) {
            ret = urls.get(key);
        }
        return ret;
    }

    /**
     * Fills 24 entries: six certificate types for each of two environments and two cyphers. The
     * four base URLs come from string resources: production uses the rsa and ecc hosts,
     * preproduction the staging ones. VCACRL points to root-g1.crl under RSA but to ca.crl under
     * ECC_IVI2020. HUCRT entries end in /cert/ so that the UIN can be appended.
     */
    private void preloadCertificateUrlsMaps(Context context) {
        String rsa = context.getString(R.string.cea_certificates_rsa_url);
        String rsaStaging = context.getString(R.string.cea_certificates_rsa_staging_url);
        String ecc = context.getString(R.string.cea_certificates_ecc_url);
        String eccStaging = context.getString(R.string.cea_certificates_ecc_staging_url);
        //OVIP
        //2 different download URLs for Prod and Preprod for OVIP
        //Production
        urls.put(getKeyForMap(CeaCertificate.ECCRT.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.RSA), rsa + "/ec-g1.crt");
        urls.put(getKeyForMap(CeaCertificate.ECCRL.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.RSA), rsa + "/ec-g1.crl");
        urls.put(getKeyForMap(CeaCertificate.VCACRL.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.RSA), rsa + "/root-g1.crl");
        urls.put(getKeyForMap(CeaCertificate.ICCRL.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.RSA), rsa + "/ic-g1.crl");
        urls.put(getKeyForMap(CeaCertificate.ICCRT.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.RSA), rsa + "/ic-g1.crt");
        urls.put(getKeyForMap(CeaCertificate.HUCRT.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.RSA), rsa + "/cert/");
        //Preproduction
        urls.put(getKeyForMap(CeaCertificate.ECCRT.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.RSA), rsaStaging + "/ec-g1.crt");
        urls.put(getKeyForMap(CeaCertificate.ECCRL.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.RSA), rsaStaging + "/ec-g1.crl");
        urls.put(getKeyForMap(CeaCertificate.VCACRL.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.RSA), rsaStaging + "/root-g1.crl");
        urls.put(getKeyForMap(CeaCertificate.ICCRL.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.RSA), rsaStaging + "/ic-g1.crl");
        urls.put(getKeyForMap(CeaCertificate.ICCRT.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.RSA), rsaStaging + "/ic-g1.crt");
        urls.put(getKeyForMap(CeaCertificate.HUCRT.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.RSA), rsaStaging + "/cert/");

        //IVI2020
        //2 different download URLs for Prod and Preprod for IVI 2020
        //Production
        urls.put(getKeyForMap(CeaCertificate.ECCRT.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.ECC_IVI2020), ecc + "/ec-g1.crt");
        urls.put(getKeyForMap(CeaCertificate.ECCRL.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.ECC_IVI2020), ecc + "/ec-g1.crl");
        urls.put(getKeyForMap(CeaCertificate.VCACRL.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.ECC_IVI2020), ecc + "/ca.crl");
        urls.put(getKeyForMap(CeaCertificate.ICCRL.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.ECC_IVI2020), ecc + "/ic-g1.crl");
        urls.put(getKeyForMap(CeaCertificate.ICCRT.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.ECC_IVI2020), ecc + "/ic-g1.crt");
        urls.put(getKeyForMap(CeaCertificate.HUCRT.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.ECC_IVI2020), ecc + "/cert/");
        //Preproduction
        urls.put(getKeyForMap(CeaCertificate.ECCRT.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.ECC_IVI2020), eccStaging + "/ec-g1.crt");
        urls.put(getKeyForMap(CeaCertificate.ECCRL.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.ECC_IVI2020), eccStaging + "/ec-g1.crl");
        urls.put(getKeyForMap(CeaCertificate.VCACRL.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.ECC_IVI2020), eccStaging + "/ca.crl");
        urls.put(getKeyForMap(CeaCertificate.ICCRL.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.ECC_IVI2020), eccStaging + "/ic-g1.crl");
        urls.put(getKeyForMap(CeaCertificate.ICCRT.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.ECC_IVI2020), eccStaging + "/ic-g1.crt");
        urls.put(getKeyForMap(CeaCertificate.HUCRT.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.ECC_IVI2020), eccStaging + "/cert/");
    }

    /**
     * Joins the name, environment and cypher with dots, using the toString of each; filling and
     * reading the table both go through here, so the keys match.
     */
    private String getKeyForMap(String filename, CeaEnvironment env, CeaCertificateCypher cypher) {
        return String.format("%s.%s.%s", filename, env.toString(), cypher);
    }

    /**
     * Cancels the last alarm, if any, then schedules one broadcast an hour from now on the wall
     * clock; the logged times use the elapsed-since-boot clock instead.
     */
    private void adjustNextAlarmForCacheVerification() {

        Log.d(TAG,String.format("adjustNextAlarmForCacheVerification: Time Now :%d next: %d",
                                SystemClock.elapsedRealtime(),
                                SystemClock.elapsedRealtime() + VERIFY_CACHE_TIMEOUT_IN_MILLISECOND));

        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmIntent != null) {
            alarmManager.cancel(alarmIntent);
        }

        Intent intentForAlarm = new Intent(ALARM_RECEIVER_ACTION);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same pending intent on each call,
        // with its extras updated.
        alarmIntent = PendingIntent.getBroadcast(appContext, 0, intentForAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        // From Android M, setAndAllowWhileIdle lets the alarm fire while the device is in Doze;
        // older releases use plain set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + VERIFY_CACHE_TIMEOUT_IN_MILLISECOND, alarmIntent);
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + VERIFY_CACHE_TIMEOUT_IN_MILLISECOND, alarmIntent);
        }
    }

    /**
     * Registers CertificateAlarmReceiver for the action the alarm's intent carries, so the
     * scheduled broadcast reaches it.
     */
    private void registerAlarmReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ALARM_RECEIVER_ACTION);

        BroadcastReceiver alarmReceiver = new CertificateAlarmReceiver();
        appContext.registerReceiver(alarmReceiver, filter);
    }

    private void registerNetworkReceiver() {
        // Connectivity changes are followed through the internet handler wrapper.
    }

    /**
     * Only a cached entry that is not pending is invalidated; for an unknown or pending path
     * nothing happens. The following pass runs on the calling thread and waits for each pending
     * download.
     */
    public void invalidateCertificate(final CeaCertificateGetParameters parameters) {
        String fileName = this.resolveFileNameFromCertificateGetParameters(parameters);
        boolean downloadPending = this.resolveFileIsDownloadPendingFromFilename(fileName);
        if (!downloadPending) {
            fileManager.invalidateCacheFile(fileName);
            verifyCertificatesCache(); // to get a new certificate
        }
    }
}
