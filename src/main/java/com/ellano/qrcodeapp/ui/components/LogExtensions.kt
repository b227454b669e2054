package com.ellano.qrcodeapp.ui.components

import app.logging.AppLogger

/** Logs this text at error level through the app's logger. */
fun String.logE() = AppLogger.error("", this)
