/*
 * Turns one signal command into the array of commands to run in its place.
 */
package com.obreno.cd2.careasyapps.virtualExecutor;

public interface IVirtualExecutor {
	SignalCommand[] execute(SignalCommand signalCommand);
}
