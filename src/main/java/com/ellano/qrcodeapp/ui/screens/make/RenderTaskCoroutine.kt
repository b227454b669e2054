package com.ellano.qrcodeapp.ui.screens.make

import render.QrRenderer
import render.RenderResult
import renderoption.RenderOption

class RenderTaskCoroutine(private val renderOption: RenderOption) {
    /**
     * Suspends until QrRenderer finishes; call from a coroutine, never the main thread's blocking
     * path.
     */
    suspend fun run(): RenderResult {
        return QrRenderer.render(renderOption)
    }
}
