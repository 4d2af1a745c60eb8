/*
 * Resolves car images keyed by an LCDV. getCarImage first looks in the shared disk bitmap cache
 * under a name derived from the LCDV; on a miss it starts an asynchronous Picasso download and
 * returns null. When that download succeeds, an ImageCarAvailableEvent naming the file is posted
 * on the default EventBus, so callers can ask again. Each pending DownloadImageTarget stays in a
 * list until one of its callbacks fires, which keeps a strong reference to a target that Picasso
 * holds only weakly. deleteCarImage removes the DAO record and drops the cached file only once no
 * user still references that LCDV.
 */
package com.peldeto.profile.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.peldeto.profile.dao.CarDAO;
import com.peldeto.profile.interfaces.event.ImageCarAvailableEvent;
import com.peldeto.profile.interfaces.exception.NoConnectivityException;
import com.peldeto.profile.util.Connectivity;
import com.peldeto.profile.util.DiskLruBitmapCache;
import com.peldeto.profile.util.DownloadImageTarget;
import com.peldeto.profile.util.LibLogger;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

final class CarImageHelper
{
    /**
     * Prefix of every cache key; for example, LCDV "ABC" gives the key "car_lcdv_ABC".
     */
    private static final String IMAGE_PATTERN = "car_lcdv_";

    private Context context;

    private CarDAO carDAO;

    /**
     * Targets of downloads in flight; each one is added before its load starts and is removed in
     * either the success or the error callback.
     */
    private List<DownloadImageTarget> downloadedImagesList;

    public CarImageHelper(Context context)
    {
        this.context = context;
        this.carDAO = new CarDAO(context);
        this.downloadedImagesList = new ArrayList<>();
    }

    /**
     * Reads the default display's metrics into a fresh DisplayMetrics and returns the width in
     * pixels.
     */
    public static int getScreenWidth(Context context)
    {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    /**
     * Returns the cached bitmap immediately if there is one. Otherwise it returns null, after
     * starting a download when online or only logging when offline, so a null result never means
     * the image does not exist.
     */
    public Bitmap getCarImage(final String lcdv, final String urlImage)
    {
        LibLogger.get().d(getClass(), "getCarImage", "Start");

        // Checking for the image to be cached
        final DiskLruBitmapCache bitmapCache = DiskLruBitmapCache.getInstance(context);

        final String imageFileName = generateCarImageFilename(lcdv);

        Bitmap bitmap = bitmapCache.getBitmap(imageFileName);
        if (bitmap != null)
        {
            LibLogger.get().i(getClass(), "getCarImage", "Retrieve image from cache : " + imageFileName);
            return bitmap;
        }
        else
        {
            // The exception is thrown and caught inside this method, so the offline case just logs
            // and falls through to return null.
            try
            {
                if (!Connectivity.isOnline(context))
                {
                    throw new NoConnectivityException();
                }
                final DownloadImageTarget target = new DownloadImageTarget(context, imageFileName, new DownloadImageTarget.DownloadImageListener()
                {
                    @Override
                    public void onDownloadSuccess(final String imageName, final DownloadImageTarget target)
                    {
                        // Logs and posts using imageFileName captured from the enclosing method
                        // rather than the imageName argument.
                        LibLogger.get().i(getClass(), "onDownloadSuccess", "Image downloaded with success : " + imageFileName);
                        final ImageCarAvailableEvent event = new ImageCarAvailableEvent(imageFileName);
                        final EventBus eventBus = EventBus.getDefault();
                        eventBus.post(event);
                        // The target is dropped only after the event is posted, so it stays
                        // referenced for the whole callback.
                        downloadedImagesList.remove(target);
                    }

                    @Override
                    public void onDownloadError(String imageFileName, DownloadImageTarget target)
                    {
                        LibLogger.get().e(getClass(), "onDownloadError", "Failed download image : " + imageFileName);
                        downloadedImagesList.remove(target);
                    }
                });

                // Added before the load is started, so a callback that fires straight away still
                // finds the target to remove.
                downloadedImagesList.add(target);

                Picasso.with(context).load(urlImage).into(target);
            }
            catch (NoConnectivityException e)
            {
                LibLogger.get().i(getClass(), "getCarImage", "No internet connection to fetch car image");
            }
        }
        return null;
    }

    /**
     * Returns null for a null LCDV; otherwise the prefix followed by the LCDV.
     */
    public String generateCarImageFilename(String lcdv)
    {
        return lcdv == null ? null : (new StringBuilder(IMAGE_PATTERN)).append(lcdv).toString();
    }

    /**
     * Returns false for a null LCDV without touching storage. Otherwise it returns the DAO delete
     * status, whether or not the cache removal succeeds.
     */
    public boolean deleteCarImage(String lcdv)
    {
        if (lcdv == null)
        {
            return false;
        }

        boolean statusDelete = carDAO.deleteCarImage(lcdv);

        if (statusDelete)
        {
            // delete the image from the disk cache
            boolean isStillReferenced = carDAO.usersOwnCarImage(lcdv);

            // The cache file is removed only once no user references the image any more.
            if (!isStillReferenced)
            {
                boolean removeImage = DiskLruBitmapCache.getInstance(context).remove(generateCarImageFilename(lcdv));

                if (removeImage)
                {
                    LibLogger.get().i(getClass(), "deleteCarImage", "Image deleted from cache");
                }
                else
                {
                    LibLogger.get().e(getClass(), "deleteCarImage", "Image not deleted from cache");
                }
            }
        }

        return statusDelete;
    }

    /**
     * Cancels each pending Picasso request, then clears the list and sets it to null; the null
     * check turns a second call into a no-op.
     */
    private void cancelDownloadRequests()
    {
        if (downloadedImagesList != null)
        {
            for (DownloadImageTarget downloadedImage : downloadedImagesList)
            {
                Picasso.with(context).cancelRequest(downloadedImage);
            }
            downloadedImagesList.clear();
            downloadedImagesList = null;
        }
    }

}
