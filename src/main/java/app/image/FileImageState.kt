/*
 * Image state that carries a source file and an output file alongside ImageState's ratio, rect and
 * bitmap.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.Rect
import java.io.File

class FileImageState @JvmOverloads constructor(
    var sourceFile: File? = null,
    var outputFile: File? = null,
    ratio: Float = 0.6f,
    rect: Rect? = null,
    bitmap: Bitmap? = null
) : ImageState(ratio = ratio, rect = rect, bitmap = bitmap) {

    /**
     * 注意, bitmap需要拷贝出来
     */
    override fun copy(): FileImageState {
        // The files and the Rect are passed by reference, so the copy shares them; only the bitmap
        // is duplicated, as a mutable ARGB_8888 copy.
        return FileImageState(
            sourceFile = this.sourceFile,
            outputFile = this.outputFile,
            ratio = this.ratio,
            rect = this.rect,
            bitmap = this.bitmap?.copy(Bitmap.Config.ARGB_8888, true)
        )
    }

}
