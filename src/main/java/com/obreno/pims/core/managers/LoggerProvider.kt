/*
 * Maps a PIMS LogLevel onto the logging library's level and sets it globally, then turns the
 * logger's file and console output off for None and on for any other level.
 */
package com.obreno.pims.core.managers

import android.content.Context
import com.obreno.pims.core.model.config.LogLevel
import com.peldeto.mmx.utility.logger.util.Logger

internal class LoggerProvider(private val context: Context) {

    /**
     * Fetched again on every read; any exception gives null, and the ?.run calls below then skip
     * the output toggles with no error.
     */
    private val logger: Logger?
        get() = try {
            Logger.get(context)
        } catch (e: Exception) {
            null
        }

    /**
     * Configure the Logger.
     *
     * @param value The LogLevel to set.
     */
    fun configure(value: LogLevel?) {
        // A null level returns at once, leaving the global level and both outputs unchanged.
        val level = when (value ?: return) {
            LogLevel.High -> com.peldeto.mmx.utility.logger.util.LogLevel.VERBOSE
            LogLevel.Medium -> com.peldeto.mmx.utility.logger.util.LogLevel.WARN
            LogLevel.Low -> com.peldeto.mmx.utility.logger.util.LogLevel.ERROR
            LogLevel.None -> com.peldeto.mmx.utility.logger.util.LogLevel.NONE
        }
        Logger.setLogLevel(level)
        when (level) {
            com.peldeto.mmx.utility.logger.util.LogLevel.NONE -> logger?.run {
                disableFileLog()
                disableConsoleLog()
            }
            else -> logger?.run {
                enableConsoleLog()
                enableFileLog()
            }
        }
    }
}
