package com.peldeto.profile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;
import com.peldeto.loginfo.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * A DiskLruCache based cache to store bitmaps.
 */
public final class DiskLruBitmapCache {

    // --------------------
    // STATIC VARIABLES
    // --------------------
    /** An android app with a different version code should clear his cache. */
    private static final int APP_VERSION = 1;

    /** Number of values an entry should contain. */
    private static final int VALUE_COUNT = 1;

    /**
     * Lazily created in getInstance, which is synchronized so only one instance is ever built.
     */
    private static DiskLruBitmapCache sInstance;

    private static int IO_BUFFER_SIZE = 8 * 1024;

    /**
     * 10 MiB (1024 * 1024 * 10 = 10,485,760 bytes) is the maximum size that DiskLruCache keeps
     * before it evicts entries.
     */
    private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 10;

    private DiskLruCache mDiskCache;

    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.PNG;

    private int mCompressQuality = 90;

    // --------------------
    // CONSTRUCTOR
    // --------------------

    /**
     * Private constructor.
     * @param context context
     */
    private DiskLruBitmapCache(Context context) {
        try {
            // Set up disk cache
            File diskCacheDir = getDiskCacheDir(context, context
                    .getPackageCodePath());
            // If opening throws, mDiskCache stays null and every later call on this instance fails
            // on it.
            mDiskCache = DiskLruCache.open(diskCacheDir, APP_VERSION,
                    VALUE_COUNT, DISK_IMAGECACHE_SIZE);
        } catch (IOException e) {
            Logger.get()
                    .e(DiskLruBitmapCache.class, "DiskLruBitmapCache", "Error when opening cache.", e);
        }
    }

    /**
     * Constructor with a custom cache directory, size and compression.
     * @param context context
     * @param uniqueName cache directory name
     * @param diskCacheSize disk cache size
     * @param compressFormat the format
     * @param quality compression quality
     */
    private DiskLruBitmapCache(Context context, String uniqueName,
                                   int diskCacheSize, Bitmap.CompressFormat compressFormat, int quality) {
        try {
            // Set up disk cache
            File diskCacheDir = getDiskCacheDir(context, uniqueName);
            mDiskCache = DiskLruCache.open(diskCacheDir, APP_VERSION,
                    VALUE_COUNT, diskCacheSize);
            // Format and quality are assigned only when opening succeeds; on failure the PNG and
            // 90 defaults stay.
            mCompressFormat = compressFormat;
            mCompressQuality = quality;
        } catch (IOException e) {
            Logger.get()
                    .e(DiskLruBitmapCache.class, "DiskLruBitmapCache", "Error when opening cache.", e);
        }
    }

    /**
     * Returns the singleton instance of this class.
     *
     * @return the instance
     */
    public static synchronized DiskLruBitmapCache getInstance(Context context) {
        if (sInstance == null) {
            // Keeps the application context so the singleton never holds an activity.
            sInstance = new DiskLruBitmapCache(context.getApplicationContext());
        }

        return sInstance;
    }

    // --------------------
    // PUBLIC METHODS
    // --------------------

    /** Puts a bitmap in the cache with the specified key */
    public synchronized void putBitmap(String key, Bitmap data) {

        String METHOD_NAME = "putBitmap";

        if (key == null) {
            return;
        }
        // Keys are stored in lower case with the ENGLISH locale so that lookups do not depend on
        // the device locale; "Car_A" and "car_a" point to the same entry.
        key = key.toLowerCase(Locale.ENGLISH);

        DiskLruCache.Editor editor = null;
        try {
            // DiskLruCache returns null when the entry is already being edited, and in that case
            // the put is silently dropped.
            editor = mDiskCache.edit(key);
            if (editor == null) {
                return;
            }

            if (writeBitmapToFile(data, editor)) {
                // Flushes the cache journal before commit, and commit then publishes the written
                // value.
                mDiskCache.flush();
                editor.commit();
                Logger.get().d(getClass(),METHOD_NAME, "Cached image with key %s", key);
            } else {
                // A false return from compress means nothing usable was written, so the entry is
                // abandoned and the earlier value stays.
                editor.abort();
                Logger.get().e(getClass(), METHOD_NAME, "Could not write image with key %s", key);
            }
        } catch (IOException e) {
            Logger.get().e(getClass(), METHOD_NAME, "Error on image with key %s", key, e);
            try {
                if (editor != null) {
                    editor.abort();
                }
            } catch (IOException ignored) {
            }
        } catch (Exception e) {
            // Catches everything else, including keys that DiskLruCache refuses, so a bad key
            // never reaches the caller.
            Logger.get().e(getClass(), METHOD_NAME , "Error on image with incorrect key %s", key, e);
        }
    }

    /**
     * Gets the bitmap cached with the image key.
     * @param key the image key
     * @return the bitmap
     */
    public synchronized Bitmap getBitmap(String key) {
        Bitmap bitmap = null;
        if (key == null) {
            return bitmap;
        }
        key = key.toLowerCase(Locale.ENGLISH);
        DiskLruCache.Snapshot snapshot = null;

        try {
            try {
                snapshot = mDiskCache.get(key);
                if (snapshot == null) {
                    return null;
                }
                // Index 0 is the only value of an entry, because VALUE_COUNT is 1.
                final InputStream in = snapshot.getInputStream(0);
                if (in != null) {
                    final BufferedInputStream buffIn = new BufferedInputStream(in,
                            IO_BUFFER_SIZE);
                    // Returns null if the stored bytes cannot be decoded.
                    bitmap = BitmapFactory.decodeStream(buffIn);

                }
            } catch (final IOException e) {
                Logger.get()
                        .e(DiskLruBitmapCache.class, "getBitmap", "Error getting snapshot", e);
            } finally {
                if (snapshot != null) {
                    // The snapshot holds open file streams and must be closed on every path.
                    snapshot.close();
                }
            }
        } catch (Exception e) {
            Logger.get().e(getClass(),"getBitmap", "Error on image with key %s", key, e);
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Unlike putBitmap and getBitmap, these methods are not synchronized, and a null key throws.
     */
    public boolean containsKey(String key) {
        boolean contained = false;
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = mDiskCache.get(key.toLowerCase(Locale.ENGLISH));
            contained = snapshot != null;
        } catch (IOException e) {
            Logger.get().e(getClass(),"containsKey", "Error =>", e);
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return contained;
    }

    public boolean remove(String key) {
        boolean removed = false;
        try {
            removed = mDiskCache.remove(key.toLowerCase(Locale.ENGLISH));
        } catch (IOException e) {
             Logger.get().e(getClass(), "remove", "Error =>", e);
        }

        return removed;
    }

    /** Clears the disk cache. */
    public synchronized void clearCache() {
        Logger.get().d(getClass(),"clearCache", "disk cache CLEARED");
        try {
            // Deletes the cache directory and closes the cache, so an empty cache is opened again
            // in the same directory.
            final File dir = mDiskCache.getDirectory();
            final long maxSize = mDiskCache.getMaxSize();
            mDiskCache.delete();
            mDiskCache = DiskLruCache.open(dir, APP_VERSION, VALUE_COUNT, maxSize);
        } catch (IOException e) {
            Logger.get().e(getClass(),"clearCache", "Error =>", e);
        }
    }

    /** Writes the bitmap on the specified file. */
    private boolean writeBitmapToFile(Bitmap bitmap,
                                      DiskLruCache.Editor editor) throws IOException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(editor.newOutputStream(0),
                    IO_BUFFER_SIZE);
            // compress writes through the buffer, and the finally block closes it whatever the
            // outcome.
            return bitmap.compress(mCompressFormat, mCompressQuality, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /** Configures the cache repository. */
    private File getDiskCacheDir(Context context, String uniqueName) {
        // Use the internal cache dir
        final String cachePath = context.getCacheDir().getPath();
        // For the default constructor the directory name is the package code path, which is joined
        // onto the cache dir.
        return new File(cachePath + File.separator + uniqueName);
    }

    public File getCacheFolder() {
        return mDiskCache.getDirectory();
    }
}
