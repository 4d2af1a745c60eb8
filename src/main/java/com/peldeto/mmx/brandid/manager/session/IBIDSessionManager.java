/*
 * Contract for requesting the session; the method returns nothing, so any result must arrive by
 * another channel.
 */
package com.peldeto.mmx.brandid.manager.session;

public interface IBIDSessionManager {

    void getSession();
}
