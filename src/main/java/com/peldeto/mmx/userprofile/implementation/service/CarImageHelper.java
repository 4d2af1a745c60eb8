package com.peldeto.mmx.userprofile.implementation.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.peldeto.mmx.userprofile.implementation.dao.CarDAO;
import com.peldeto.mmx.userprofile.implementation.util.Connectivity;
import com.peldeto.mmx.userprofile.implementation.util.DiskLruBitmapCache;
import com.peldeto.mmx.userprofile.implementation.util.DownloadImageTarget;
import com.peldeto.mmx.userprofile.iuserprofile.event.ImageCarAvailableEvent;
import com.peldeto.mmx.userprofile.iuserprofile.exception.NoConnectivityException;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

/**
 * Class description CarImageHelper
 * <p/>
 * Access module for car images with Picasso
 */

final class CarImageHelper {
    private final CarDAO carDAO;
    private Context context;

    private static final String IMAGE_PATTERN = "car_lcdv_";

    private List<DownloadImageTarget> downloadedImagesList;

    /**
     * @param context
     * Constructor
     */
    public CarImageHelper(Context context) {
        this.context = context;
        carDAO = KoinJavaComponent.get(CarDAO.class);
        // Holds every Picasso target still in flight, which keeps it strongly referenced until its
        // listener fires and removes it.
        downloadedImagesList = new ArrayList<>();
    }


    /**
     * @param context
     * @return screenWidth
     * Get the width of the screen
     */
    public static int getScreenWidth(Context context) {

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;

        return screenWidth;
    }


    /**
     * @param carImageUrl
     * @return bitmap
     * Get the car image either from the cache or from the URL
     * Return the an image if we haveit in the cache, download it if we don't.
     * After download we send the even so that who ever needed it can know
     * When the image is ready.
     */
    public Bitmap getCarImage(String carColorImage, String carImageUrl) {
        DiskLruBitmapCache cache = DiskLruBitmapCache.getInstance(context);
        // The cache key is built from the colour value, not from the URL, so two URLs with the
        // same colour share one cached file.
        String imageFilename = generateCarImageFilename(carColorImage);
        Bitmap bitmap = cache.getBitmap(imageFilename);

        // A cache hit is returned at once, and no download or event follows.
        if (bitmap != null) {
            return bitmap;
        }

        // In case we don't have the image in the device memory, so we need to make a call
        // to taker it from the web.
        // This will trigger an event to inform subscribers that the image is available now.

        try {
            // When offline no request is queued and the caller just gets null, the same as when a
            // download has been started.
            if (!Connectivity.isOnline(context)) {
                throw new NoConnectivityException();
            }
            DownloadImageTarget downloadImageTarget = new DownloadImageTarget(context, imageFilename, new DownloadImageTarget.DownloadImageListener() {
                @Override
                public void onDownloadSuccess(String imageUrl, DownloadImageTarget downloadImageTarget) {
                    Logger.get().i(getClass(), "UserProfileImpl", "onDownloadSuccess", "Image downloaded with success : " + imageFilename);
                    ImageCarAvailableEvent imageCarAvailableEvent = new ImageCarAvailableEvent(imageFilename);
                    EventBus.getDefault().post(imageCarAvailableEvent);
                    // The finished target is taken out of the list so the list only ever holds
                    // pending downloads.
                    downloadedImagesList.remove(downloadImageTarget);
                }

                @Override
                public void onDownloadError(String imageUrl, DownloadImageTarget downloadImageTarget) {
                    Logger.get().e(getClass(), "UserProfileImpl", "onDownloadError", "Failed download image : " + imageUrl);
                    downloadedImagesList.remove(downloadImageTarget);
                }
            });

            // The target is added before loading starts, so it stays reachable even when Picasso
            // reports back straight away.
            downloadedImagesList.add(downloadImageTarget);
            Picasso.with(context)
                    .load(carImageUrl)
                    .into(downloadImageTarget);

        } catch (NoConnectivityException e) {
            Logger.get().i(getClass(), "UserProfileImpl", "getCarImage", "No internet connection to fetch car image");
        }

        // Null here means "not yet available"; callers should wait for ImageCarAvailableEvent
        // carrying the same filename.
        return null;
    }

    /**
     * @param carImageURl
     * @return Image filename
     * Generate image filename based on the file URL
     */

    public String generateCarImageFilename(String carImageURl) {

        // A null input gives a null name instead of the text "car_lcdv_null".
        if (carImageURl == null)
            return null;

        // For example, "BLUE" becomes "car_lcdv_BLUE".
        return IMAGE_PATTERN + carImageURl;
    }

    /**
     * @param imageURL
     * @return true if bitmap was deleted
     * Delete the image corresponding to the image URL
     * If imageUrl = null nothing is deleted
     */
    public boolean deleteCarImage(String imageURL) {

        if (imageURL == null)
            return false;

        boolean deleted = carDAO.deleteCarImage(imageURL);

        // The cached file is only removed when the DAO delete worked and no user references this
        // image any more.
        if (deleted && !carDAO.usersOwnCarImage(imageURL)) {
            DiskLruBitmapCache cache = DiskLruBitmapCache.getInstance(context);
            String fileName = generateCarImageFilename(imageURL);

            // A failed cache removal is only logged and does not change the value returned.
            if (cache.remove(fileName)) {
                Logger.get().i(getClass(), "UserProfileImpl", "deleteCarImage", "Image deleted from cache");
            } else {
                Logger.get().e(getClass(), "UserProfileImpl", "deleteCarImage", "Image not deleted from cache");
            }
        }

        // The result reports the DAO delete only, not whether the cache entry went.
        return deleted;
    }

    /**
     * After this runs the list is null, so a later getCarImage that starts a download would throw
     * a NullPointerException on add.
     */
    private void cancelDownloadRequests() {
        if (downloadedImagesList != null) {
            for (DownloadImageTarget downloadImageTarget : downloadedImagesList) {
                Picasso.with(context).cancelRequest(downloadImageTarget);
            }
            downloadedImagesList.clear();
            downloadedImagesList = null;
        }
    }
}
