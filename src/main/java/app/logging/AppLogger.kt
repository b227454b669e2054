/*
 * Sends tagged messages to android.util.Log, prefixing every tag with the application's label and
 * dropping any call whose priority is below the shared mutable level. Each of the five level
 * methods checks level against its Log priority constant, then writes the message, or the text
 * "null" when it is absent.
 */
package app.logging

import android.util.Log
import app.context.ContextHelper

object AppLogger {

    /**
     * Read once on first use of AppLogger, so ContextHelper must already hold a context by then.
     */
    @JvmField
    val appName: String = loadAppName()

    /**
     * Threshold compared with Log priorities: set to Log.INFO, debug and verbose calls are dropped
     * while info, warn and error pass. Starting at VERBOSE lets everything through.
     */
    @JvmField
    var level = Log.VERBOSE

    fun debug(tag: String, message: String?) {
        if (level <= Log.DEBUG) {
            if (message != null) {
                Log.d(appName + tag, message)
            } else {
                Log.d(appName + tag, "null")
            }
        }
    }

    fun error(tag: String, message: String?) {
        if (level <= Log.ERROR) {
            if (message != null) {
                Log.e(appName + tag, message)
            } else {
                Log.e(appName + tag, "null")
            }
        }
    }

    /**
     * Reads the application label through the package manager, so it needs a context already held
     * by ContextHelper.
     */
    fun loadAppName(): String {
        val context = ContextHelper.context

        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    fun info(tag: String, message: String?) {
        if (level <= Log.INFO) {
            if (message != null) {
                Log.i(appName + tag, message)
            } else {
                Log.i(appName + tag, "null")
            }
        }
    }

    fun setLevel(newLevel : Int) {
        level = newLevel
    }

    fun verbose(tag: String, message: String?) {
        if (level <= Log.VERBOSE) {
            if (message != null) {
                Log.v(appName + tag, message)
            } else {
                Log.v(appName + tag, "null")
            }
        }
    }

    fun warn(tag: String, message: String?) {
        if (level <= Log.WARN) {
            if (message != null) {
                Log.w(appName + tag, message)
            } else {
                Log.w(appName + tag, "null")
            }
        }
    }
}
