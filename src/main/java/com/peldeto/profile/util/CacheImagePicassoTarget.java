/*
 * Shows a bitmap that Picasso delivers in the given ImageView, then stores it in the shared
 * DiskLruBitmapCache under the given key on a new background thread. On both load and failure, the
 * target passes itself to the optional release callback, so the owner learns the target is done.
 */
package com.peldeto.profile.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target to cache the image after it is loaded by Picasso.
 */
public class CacheImagePicassoTarget implements Target {

    private ImageView imageView;

    private String key;

    /**
     * May be null, in which case the target is never reported as released.
     */
    private OnReleaseCallback callbackRelease;

    /**
     * Creates a new CacheImagePicassoTarget instance.
     *
     * @param targetImageView the ImageView where to set the image
     */
    public CacheImagePicassoTarget(ImageView targetImageView, String keyForCache, OnReleaseCallback onReleaseCallback) {
        key = keyForCache;
        imageView = targetImageView;
        callbackRelease = onReleaseCallback;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        releaseTargetReference();
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
        imageView.setImageBitmap(bitmap);

        // The disk write runs on its own thread because putBitmap compresses the image and writes
        // the file while it holds the cache lock. The thread reads imageView, key and bitmap
        // directly from this target.
        Thread bitmapCachingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                DiskLruBitmapCache imageCache = DiskLruBitmapCache.getInstance(imageView.getContext());
                imageCache.putBitmap(key, bitmap);
            }
        });

        bitmapCachingThread.start();
        // Release is signalled right after the thread starts, not after the write ends, so the
        // entry may not be on disk yet.
        releaseTargetReference();
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // Nothing to do
    }

    private void releaseTargetReference() {
        if (callbackRelease != null) {
            callbackRelease.releaseTargetReference(this);
        }
    }

    public interface OnReleaseCallback {
        void releaseTargetReference(CacheImagePicassoTarget target);
    }
}
