/*
 * One-method callback whose disconnected notification carries no arguments.
 */
package com.drabefen;

public interface ServiceDisconnectedCallback
{
    void disconnected();
}
