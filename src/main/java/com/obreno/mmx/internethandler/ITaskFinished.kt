/*
 * Single-method callback that receives a task's result of type T.
 */
package com.obreno.mmx.internethandler

interface ITaskFinished<T> {
    fun onTaskFinished(data: T)
}
