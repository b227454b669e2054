/*
 * Keeps a trial counter as plain text in trial_record.txt under the app's external files
 * directory. Reads treat a missing or unparseable file as 0. decrementTrialCount reads the count
 * and writes back one less, stopping at 0.
 */
package com.ellano.qrcodeapp.utils

import android.content.Context
import java.io.File

object TrialManager {

    fun hasTrialRemaining(context: Context): Boolean {
        val remaining = getTrialCount(context)
        return remaining > 0
    }

    fun getTrialCount(context: Context): Int {
        val file = File(context.getExternalFilesDir(null), "trial_record.txt")
        return if (file.exists()) {
            file.readText().toIntOrNull() ?: 0
        } else {
            0
        }
    }

    fun decrementTrialCount(context: Context) {
        val currentCount = getTrialCount(context)
        if (currentCount > 0) {
            saveTrialCount(context, currentCount - 1)
        }
    }

    /**
     * Overwrites the file with the decimal count and applies no range check.
     */
    fun saveTrialCount(context: Context, count: Int) {
        val file = File(context.getExternalFilesDir(null), "trial_record.txt")
        file.writeText(count.toString())
    }
}
