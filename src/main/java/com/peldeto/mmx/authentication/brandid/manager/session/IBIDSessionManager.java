/*
 * Declares a single request for session details that takes no arguments and returns nothing.
 */
package com.peldeto.mmx.authentication.brandid.manager.session;

public interface IBIDSessionManager {
    void getSession();
}
