/*
 * Acts as a Picasso target that does not show the image; it saves the loaded bitmap to the shared
 * DiskLruBitmapCache under imageFileName in an AsyncTask and then reports to the listener. Success
 * is reported from onPostExecute on the main thread after putBitmap returns. Because putBitmap
 * logs write errors instead of throwing, success is reported after any finished write attempt. A
 * load failure reports onDownloadError right away. The listener field is cleared after either
 * outcome, so this target reports at most once.
 */
package com.peldeto.mmx.userprofile.implementation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class DownloadImageTarget implements Target {

    private Context context;

    private String imageFileName;

    private DownloadImageListener downloadImageListener;


    public DownloadImageTarget(Context context, String imageFileName, DownloadImageListener downloadImageListener) {
        // Only the application context is kept, so the target holds no Activity.
        this.context = context.getApplicationContext();
        this.imageFileName = imageFileName;
        this.downloadImageListener = downloadImageListener;

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The listener is handed to the task before the field is cleared, so the task still
        // reports even though this target no longer keeps it.
        new ImageCachingTask(downloadImageListener).execute(bitmap);

        this.downloadImageListener = null;
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {

        if (this.downloadImageListener != null)
            this.downloadImageListener.onDownloadError(imageFileName, this);

        this.downloadImageListener = null;
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }

    public interface DownloadImageListener {

        void onDownloadSuccess(String imageFileName, DownloadImageTarget downloadImageTarget);

        void onDownloadError(String imageFileName, DownloadImageTarget downloadImageTarget);

    }

    private class ImageCachingTask extends AsyncTask<Bitmap, Void, Void>{

        private DownloadImageListener downloadImageListener;

        public ImageCachingTask(DownloadImageListener downloadImageListener) {
            this.downloadImageListener = downloadImageListener;
        }

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {

            final DiskLruBitmapCache diskCache = DiskLruBitmapCache.getInstance(context);
            diskCache.putBitmap(imageFileName, bitmaps[0]);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (downloadImageListener != null)
                downloadImageListener.onDownloadSuccess(imageFileName,DownloadImageTarget.this);

            this.downloadImageListener = null;
        }
    }
}
