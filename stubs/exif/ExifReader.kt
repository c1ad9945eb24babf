// Stand-in for the image-compress plugin's EXIF reader; hands on to android.media.ExifInterface.
package exif

import android.media.ExifInterface
import java.io.InputStream

/**
 * Maps the orientation tag to degrees; a missing tag or any other value gives 0.
 */
class ExifReader private constructor(private val exif: ExifInterface) {
    constructor(stream: InputStream) : this(ExifInterface(stream))

    constructor(path: String) : this(ExifInterface(path))

    fun getRotationDegrees(): Int =
        when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_TRANSPOSE -> 90
            ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_FLIP_VERTICAL -> 180
            ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_TRANSVERSE -> 270
            else -> 0
        }
}
