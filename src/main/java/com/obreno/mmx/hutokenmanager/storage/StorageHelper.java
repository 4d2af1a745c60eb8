/*
 * Declares a package-private contract for storing byte arrays under string keys, set up through
 * init with a Context.
 */
package com.obreno.mmx.hutokenmanager.storage;

import android.content.Context;

interface StorageHelper
{
    boolean init( Context context );

    boolean remove( String key );

    boolean isExistKey( String key );

    void    clear();

    boolean setData( String key, byte[] content );

    byte[]  getData( String key );
}
