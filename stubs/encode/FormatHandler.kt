// Stand-in for the image-compress plugin's format handler: decode, scale, rotate, encode (and keep EXIF) through Android.
package encode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.File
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
        if (!keepExif || format != Bitmap.CompressFormat.JPEG) return encode(bitmap, out, width, height, quality, rotate, true)
        // keepExif (JPEG only): the source's tags are copied through a cache file.
        val file = File.createTempFile("exif", ".jpg", context.cacheDir)
        try {
            file.outputStream().use { encode(bitmap, it, width, height, quality, rotate, true) }
            val from = ExifInterface(bytes.inputStream())
            val to = ExifInterface(file.path)
            for (tag in keptTags) from.getAttribute(tag)?.let { to.setAttribute(tag, it) }
            to.saveAttributes()
            file.inputStream().use { it.copyTo(out) }
        } finally {
            file.delete()
        }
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

    companion object {
        private val pixelTags = Regex("ORIENTATION|IMAGE_(WIDTH|LENGTH)|DIMENSION|COMPRESSION|STRIP|THUMBNAIL|PREVIEW|INTERCHANGE|FROM_RAW")

        // Every tag ExifInterface names, less Orientation (the rotation is already in the pixels) and those that
        // describe the source's own pixels: its dimensions, compression, strips, thumbnail and previews.
        private val keptTags = ExifInterface::class.java.fields
            .filter { it.name.startsWith("TAG_") && !pixelTags.containsMatchIn(it.name) }
            .map { it.get(null) as String }
    }
}
