/*
 * Carries no data; its type alone tells EventBus subscribers that a remote command is being sent.
 */
package com.peldeto.mym.lev.events;

public class RemoteSendCommandEvent {
}
