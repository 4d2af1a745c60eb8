/*
 * Declares the session fetch; it returns nothing, and results arrive as bus events.
 */
package com.peldeto.brandid.manager.session;

public interface IBIDSessionManager {
    void getSession();
}
