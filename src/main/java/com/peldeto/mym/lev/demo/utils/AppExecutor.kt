package com.peldeto.mym.lev.demo.utils

import java.util.concurrent.Executors

/**
 * A single thread runs tasks one at a time, in the order they are submitted.
 */
private val IO_EXECUTOR = Executors.newSingleThreadExecutor()

/**
 * Utils method which allows to easily run any block on a background Thread
 */
fun ioThread(f: () -> Unit) {
    // This returns at once; an exception thrown by f ends that task and is not passed back to the
    // caller.
    IO_EXECUTOR.execute(f)
}
