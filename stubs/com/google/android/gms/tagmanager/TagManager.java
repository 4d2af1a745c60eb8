/*
 * Plain stand-in (stubs/) for Google Tag Manager's TagManager (play-services-tagmanager), which
 * no registry here serves; the Tag Manager service is not rebuilt. Written from this app's
 * callers: no container is fetched from the network; loadContainerPreferFresh reads the
 * default container from the app's raw resource and reports success only if that worked. The
 * data layer is kept locally (see DataLayer).
 */
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class TagManager {

    private static final String TAG = "TagManager";
    private static TagManager instance;

    private final Context context;
    private final DataLayer dataLayer = new DataLayer(this);
    private volatile boolean verboseLogging;

    private TagManager(Context context) {
        this.context = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new TagManager(app != null ? app : context);
        }
        return instance;
    }

    public void setVerboseLoggingEnabled(boolean enabled) {
        this.verboseLogging = enabled;
    }

    boolean isVerboseLoggingEnabled() {
        return verboseLogging;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    /**
     * Loads container {@code containerId}: here only its default version, the raw resource
     * {@code defaultContainerResourceId}. The result is ready at once.
     */
    public PendingResult<ContainerHolder> loadContainerPreferFresh(String containerId, int defaultContainerResourceId) {
        byte[] bytes = null;
        Status status;
        try (InputStream in = context.getResources().openRawResource(defaultContainerResourceId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            bytes = out.toByteArray();
            status = new Status(CommonStatusCodes.SUCCESS, "default container " + containerId
                    + " read from resources; no fresh container (no Tag Manager service here)");
        } catch (Resources.NotFoundException | IOException e) {
            status = new Status(CommonStatusCodes.ERROR, "no default container for " + containerId
                    + " and no Tag Manager service here: " + e.getMessage());
        }
        if (verboseLogging) {
            Log.v(TAG, status.toString());
        }
        return new ReadyResult(new ContainerHolder(new Container(containerId, bytes), status));
    }

    /** A result that is there from the start. */
    private static final class ReadyResult extends PendingResult<ContainerHolder> {

        private final ContainerHolder result;
        private boolean canceled;

        ReadyResult(ContainerHolder result) {
            this.result = result;
        }

        @Override
        public ContainerHolder await() {
            return result;
        }

        @Override
        public ContainerHolder await(long time, TimeUnit unit) {
            return result;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void setResultCallback(ResultCallback<? super ContainerHolder> callback) {
            if (!canceled) {
                callback.onResult(result);
            }
        }

        @Override
        public void setResultCallback(ResultCallback<? super ContainerHolder> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }
}
