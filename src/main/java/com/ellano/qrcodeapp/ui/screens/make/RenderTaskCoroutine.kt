/*
 * Works the same as LocalRenderCoroutine: it keeps one RenderOption and returns
 * AwesomeQrRenderer's RenderResult for it on each run.
 */
package com.ellano.qrcodeapp.ui.screens.make

import com.github.sumimakito.awesomeqr.AwesomeQrRenderer as QrRenderer
import com.github.sumimakito.awesomeqr.RenderResult
import com.github.sumimakito.awesomeqr.option.RenderOption

class RenderTaskCoroutine(private val renderOption: RenderOption) {
    suspend fun run(): RenderResult {
        return QrRenderer.render(renderOption)
    }
}
