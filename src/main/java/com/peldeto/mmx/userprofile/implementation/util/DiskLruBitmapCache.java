/*
 * Stores bitmaps on disk through DiskLruCache, with one entry per lower-cased key and a single
 * value file holding the compressed image. A single instance is created lazily by getInstance and
 * reused by the image targets, which write from background threads. putBitmap, getBitmap and
 * clearCache are synchronized on that instance, while containsKey and remove are not. Writes go
 * through an editor that is committed only when compression succeeds, and reads decode the first
 * value stream of a snapshot.
 */
package com.peldeto.mmx.userprofile.implementation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public final class DiskLruBitmapCache {
    private static DiskLruBitmapCache sInstance = null;
    private DiskLruCache mDiskCache;
    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.PNG;
    /**
     * Buffer size for both the compressed output and the decoding input: 8 × 1024 = 8192 bytes.
     */
    private static int IO_BUFFER_SIZE = 8 * 1024;
    private int mCompressQuality = 90;
    /**
     * Each entry has exactly one value, so every stream opened here uses index 0.
     */
    private static final int VALUE_COUNT = 1;
    private static final int APP_VERSION = 1;

    /**
     * Upper bound in bytes for the default instance: 1024 × 1024 × 10 = 10,485,760 (10 MiB).
     * DiskLruCache evicts least recently used entries beyond it.
     */
    private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 10;

    private DiskLruBitmapCache(Context context) {
        try {
            // The directory is the app cache directory path followed by the package code path
            // string; PNG format and quality 90 keep their field defaults here.
            final File diskCacheDir = getDiskCacheDir(context, context.getPackageCodePath());
            mDiskCache = DiskLruCache.open(diskCacheDir, APP_VERSION, VALUE_COUNT, DISK_IMAGECACHE_SIZE);
        } catch (IOException e) {
            // If opening fails, the error is logged and mDiskCache stays null.
            Logger.get().e(getClass(), "UserProfileImpl", "DiskLruBitmapCache", "Error when opening cache.", e);
        }
    }

    /**
     * Lets the caller choose the directory name, size, format and quality; format and quality are
     * applied only if opening succeeds.
     */
    private DiskLruBitmapCache(Context context, String uniqueName, int diskCacheSize, Bitmap.CompressFormat compressFormat, int quality) {
        try {
            final File diskCacheDir = getDiskCacheDir(context, uniqueName);
            mDiskCache = DiskLruCache.open(diskCacheDir, APP_VERSION, VALUE_COUNT, diskCacheSize);
            mCompressFormat = compressFormat;
            mCompressQuality = quality;
        } catch (IOException e) {
            Logger.get().i(getClass(), "UserProfileImpl", "DiskLruBitmapCache", "Error when opening cache.", e);
        }
    }

    /**
     * Lazy synchronized singleton; the application context is kept so no Activity is
     * held by the static field.
     */
    public static synchronized DiskLruBitmapCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DiskLruBitmapCache(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * A null key is ignored. DiskLruCache.edit returns null while another edit of the same key is
     * open, and then nothing is written.
     */
    public synchronized void putBitmap(String key, final Bitmap data) {
        if (key == null)
            return;
        // Keys are lower-cased with a fixed locale, so "Avatar_1.PNG" and "avatar_1.png" map to
        // the same entry; getBitmap, containsKey and remove do the same.
        key = key.toLowerCase(Locale.ENGLISH);
        DiskLruCache.Editor editor = null;
        try {
            editor = mDiskCache.edit(key);
            if (editor == null) {
                return;
            }
            // On success the journal is flushed and the edit committed, which makes the entry
            // visible to get. On a false compress result the edit is aborted, so no partial file
            // is kept.
            if(writeBitmapToFile(data, editor)) {
                mDiskCache.flush();
                editor.commit();
                Logger.get().d(getClass(), "putBitmap" , "Cached image with key %s", key);
            }
            else {
                editor.abort();
                Logger.get().e(getClass(), "putBitmap" , "Could not write image with key %s", key);
            }
        }
        catch (IOException e) {
            // An IO failure aborts the edit if one was opened; a failure of that abort is ignored.
            Logger.get().e(getClass(), "putBitmap" , "Error on image with key %s", key, e);
            try {
                if (editor != null) {
                    editor.abort();
                }
            }
            catch (IOException e2) {
            }
        }catch (Exception e) {
            // Other exceptions, such as the IllegalArgumentException DiskLruCache raises for keys
            // with characters it does not allow, are only logged.
            Logger.get().e(getClass(), "putBitmap" , "Error on image with incorrect key %s", key, e);
        }
    }


    /**
     * Returns null for a null key, a missing entry, any exception, or data that BitmapFactory
     * cannot decode.
     */
    public synchronized Bitmap getBitmap(String key) {

        Bitmap bitmap = null;
        DiskLruCache.Snapshot snapshot = null;

        if (key == null)
            return null;
        key = key.toLowerCase(Locale.ENGLISH);
        try {
            try {

                snapshot = mDiskCache.get(key);
                if (snapshot == null) {
                    return null;
                }
                final InputStream in = snapshot.getInputStream(0);
                if (in != null) {
                    final BufferedInputStream buffIn =
                            new BufferedInputStream(in, IO_BUFFER_SIZE);
                    bitmap = BitmapFactory.decodeStream( buffIn);
                }
            }catch (IOException e){
                Logger.get().e(getClass(), "UserProfileImpl", "getBitmap", "Error getting snapshot",e);
            }finally {
                // The snapshot holds open value streams, so it is closed after every successful
                // get, whether decoding worked or not.
                if (snapshot != null) {
                    snapshot.close();

                }
            }
        }catch (Exception e){
            Logger.get().e(getClass(), "getBitmap" , "Error on image with key %s", key, e);
            return null;
        }
        return bitmap;
    }

    /**
     * The key must not be null, since it is lower-cased before the lookup. A found snapshot is
     * closed at once because only its existence matters.
     */
    public boolean containsKey(String key) {
        boolean contained = false;
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = mDiskCache.get(key.toLowerCase(Locale.ENGLISH));
            contained = snapshot != null;
            if (snapshot != null) {
                snapshot.close();
            }
        } catch (IOException e) {
            Logger.get().e(getClass(), "UserProfileImpl", "containsKey", "Error =>",e);
        }
        return contained;
    }

    /**
     * Returns whether DiskLruCache removed an entry for the lower-cased key; returns false on an
     * IO error.
     */
    public boolean remove(String key) {
        boolean removed = false;
        try {
            removed = mDiskCache.remove(key.toLowerCase(Locale.ENGLISH));
        } catch (IOException e) {
            Logger.get().e(getClass(), "UserProfileImpl", "remove", "Error =>",e);
        }
        return removed;
    }
    public synchronized void clearCache() {
        Logger.get().d(getClass(), "UserProfileImpl", "clearCache","disk cache CLEARED");
        try {
            // delete removes the whole directory and closes the cache, so an empty cache is
            // opened again in the same directory.
            final File dir = mDiskCache.getDirectory();
            final long maxSize = mDiskCache.getMaxSize();
            mDiskCache.delete();
            mDiskCache = DiskLruCache.open(dir, APP_VERSION, VALUE_COUNT, maxSize);
        } catch (IOException e) {
            Logger.get().e(getClass(), "UserProfileImpl", "clearCache", "Error =>",e);
        }
    }

    /**
     * Returns the result of Bitmap.compress. The stream is closed in finally whether compression
     * succeeds, fails or throws, and a failure to close reaches putBitmap as an IOException.
     */
    private boolean writeBitmapToFile(Bitmap bitmap, DiskLruCache.Editor editor)
            throws IOException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(editor.newOutputStream(0), IO_BUFFER_SIZE);
            return bitmap.compress(mCompressFormat, mCompressQuality, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Joins the two parts with the platform separator; for example, cache dir /x/cache and name
     * img give /x/cache/img.
     */
    private File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath = context.getCacheDir().getPath();
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Returns the directory of the currently open cache, which clearCache reopens in place.
     */
    public File getCacheFolder(){
        return mDiskCache.getDirectory();
    }
}
