// Stand-in for the image-compress plugin's format handler: decode, scale, rotate and encode through Android.
package encode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import java.io.IOException
import java.io.OutputStream

class FormatHandler(val format: Bitmap.CompressFormat) {
    fun handle(
        context: Context, bytes: ByteArray, out: OutputStream, width: Int, height: Int,
        quality: Int, rotate: Int, keepExif: Boolean, inSampleSize: Int
    ) {
        val options = BitmapFactory.Options().apply { this.inSampleSize = inSampleSize }
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
            ?: throw IOException("Cannot decode image")
        encode(bitmap, out, width, height, quality, rotate, true)
    }

    fun compress(
        context: Context, path: String, out: OutputStream, width: Int, height: Int, quality: Int,
        rotate: Int, keepRatio: Boolean, targetWidth: Int, targetHeight: Int
    ) {
        val bitmap = BitmapFactory.decodeFile(path) ?: throw IOException("Cannot decode $path")
        if (keepRatio || targetWidth <= 0 || targetHeight <= 0) {
            encode(bitmap, out, width, height, quality, rotate, true)
        } else {
            encode(bitmap, out, targetWidth, targetHeight, quality, rotate, false)
        }
    }

    // With keepRatio the image keeps its ratio and shrinks until one side reaches the asked size.
    private fun encode(src: Bitmap, out: OutputStream, width: Int, height: Int, quality: Int, rotate: Int, keepRatio: Boolean) {
        val scale = minOf(1f, maxOf(width.toFloat() / src.width, height.toFloat() / src.height))
        val w = if (keepRatio) maxOf(1, (src.width * scale).toInt()) else width
        val h = if (keepRatio) maxOf(1, (src.height * scale).toInt()) else height
        val scaled = Bitmap.createScaledBitmap(src, w, h, true)
        val matrix = Matrix().apply { postRotate(rotate.toFloat()) }
        val rotated = Bitmap.createBitmap(scaled, 0, 0, w, h, matrix, true)
        if (!rotated.compress(format, quality, out)) throw IOException("Cannot encode as $format")
    }
}
