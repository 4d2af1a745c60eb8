/*
 * Acts as a Picasso target that puts the loaded bitmap into the given ImageView. It then writes
 * the same bitmap to the shared DiskLruBitmapCache under the given key on a newly started thread,
 * so the disk write does not run on the calling thread. After a load or a failure, it hands itself
 * to the release callback so the owner can drop whatever reference it keeps to this target.
 */
package com.peldeto.mmx.userprofile.implementation.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class CacheImagePicassoTarget implements Target {

    public interface OnReleaseCallback{

        void releaseTargetReference(CacheImagePicassoTarget ref);
    }

    private String key;
    private ImageView imageView;
    private OnReleaseCallback callbackRelease;

    public CacheImagePicassoTarget(ImageView imageView, String key, OnReleaseCallback callbackRelease) {
        this.key = key;
        this.imageView = imageView;
        this.callbackRelease = callbackRelease;
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        releaseTargetReference();
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
        this.imageView.setImageBitmap(bitmap);

        new Thread(new Runnable() {
            @Override
            public void run() {
                DiskLruBitmapCache diskCache = DiskLruBitmapCache.getInstance(imageView.getContext());
                diskCache.putBitmap(key, bitmap);
            }
        }).start();

        // Runs without waiting for the cache write; the thread keeps its own references to the key
        // and the bitmap.
        releaseTargetReference();
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }

    private void releaseTargetReference(){
        if (callbackRelease != null)
            callbackRelease.releaseTargetReference(this);
    }
}
