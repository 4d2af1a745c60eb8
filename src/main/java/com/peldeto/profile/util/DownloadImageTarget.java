/*
 * Stores a bitmap that Picasso downloads in DiskLruBitmapCache under the given file name and then
 * reports to a listener. On success, an AsyncTask does the write in the background, and the
 * listener is told on the main thread once putBitmap returns. On failure, the listener is told at
 * once. The listener field is cleared after either callback, so each target serves a single load.
 */
package com.peldeto.profile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Receives a downloaded bitmap and saves it in the disk cache with the provided filename.
 */
public class DownloadImageTarget implements Target {

    private String imageFileName;

    private Context context;

    private DownloadImageListener downloadImageListener;

    public DownloadImageTarget(Context ctx, String fileName, DownloadImageListener listener){
        // Only the application context is kept, and the cache singleton is later built from it.
        this.context = ctx.getApplicationContext();
        this.imageFileName = fileName;
        this.downloadImageListener = listener;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // Nothing to do
    }

    @Override
    public void onBitmapLoaded(Bitmap userCarBitmap, Picasso.LoadedFrom from) {
        // The listener is handed to the task before the field is cleared, so the success call can
        // still reach it after the write.
        new ImageCachingTask(downloadImageListener).execute(userCarBitmap);
        downloadImageListener = null;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        downloadImageListener.onDownloadError(imageFileName, this);
        downloadImageListener = null;
    }


    /**
     * The task reads imageFileName and context from the enclosing target. Success is reported even
     * when putBitmap only logged a write error, since that method catches its exceptions.
     */
    private class ImageCachingTask extends AsyncTask<Bitmap, Void, Void> {

        private DownloadImageListener listener;

        public ImageCachingTask(DownloadImageListener listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Bitmap... params) {
            DiskLruBitmapCache imageCache = DiskLruBitmapCache.getInstance(context);
            // Only the first parameter is used, matching the single bitmap passed to execute.
            imageCache.putBitmap(imageFileName, params[0]);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            listener.onDownloadSuccess(imageFileName, DownloadImageTarget.this);
            listener = null;
        }
    }

    public interface DownloadImageListener {

        void onDownloadSuccess(String imageName, DownloadImageTarget target);

        void onDownloadError(String imageName, DownloadImageTarget target);

    }
}
