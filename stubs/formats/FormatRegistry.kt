// Stand-in for the image-compress plugin's table of format handlers, keyed by format index.
package formats

import android.graphics.Bitmap
import encode.FormatHandler

object FormatRegistry {
    // The index is the ordinal of Android's Bitmap.CompressFormat.
    @JvmField
    val handlers: Map<Int, FormatHandler> = Bitmap.CompressFormat.values().associate { it.ordinal to FormatHandler(it) }
}
