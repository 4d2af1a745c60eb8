/*
 * One-method callback that is handed a DrabeFenApplicationContext through connected.
 */
package com.drabefen.lib;

public interface ServiceReadyCallback
{
    void connected(DrabeFenApplicationContext context);
}
