/*
 * Stand-in (stubs/) for the doAsync / uiThread part of JetBrains' Anko, which no registry here
 * serves: a working replacement written from this app's callers. doAsync runs its block on a
 * background thread; inside it, uiThread runs a block on the main looper, with the receiver
 * doAsync was called on, unless that receiver has been garbage-collected meanwhile.
 */
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/** The receiver of a doAsync block; holds what doAsync was called on, weakly. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private object AnkoBackground {
    private val count = AtomicInteger()

    val executor: ExecutorService = Executors.newCachedThreadPool(ThreadFactory { runnable ->
        Thread(runnable, "anko-async-" + count.incrementAndGet()).apply { isDaemon = true }
    })

    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
}

/**
 * Runs [task] on a background thread. A throwable it lets out is logged (tag "doAsync") and
 * ends the task; the returned Future then completes without a value.
 */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return AnkoBackground.executor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            Log.e("doAsync", "Uncaught throwable in a doAsync block", t)
        }
    }
}

/**
 * Runs [f] on the main looper (at once when already on it) with the receiver of doAsync.
 * Returns false, without running [f], when that receiver is gone.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val receiver = weakRef.get() ?: return false
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f(receiver)
    } else {
        AnkoBackground.mainHandler.post { f(receiver) }
    }
    return true
}
