/*
 * Encodes a solid 640x480 bitmap as a quality-95 JPEG, passes it with the settings as a positional
 * list to a CompressHandler run by TaskDispatcher kind 18, and prints the reply's byte size and
 * decoded dimensions; nothing is asserted.
 */
package example

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import org.robolectric.RuntimeEnvironment
import app.dispatch3.TaskDispatcher
import compress.CompressHandler
import java.io.ByteArrayOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The README's example: compresses a JPEG made here through TaskDispatcher kind 18. */
@RunWith(RobolectricTestRunner::class)
class CompressExample {
    @Test
    fun compress() {
        val source = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 60, 30)) }
        val jpeg = ByteArrayOutputStream().also { source.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
        // bytes, minWidth, minHeight, quality, rotate, autoCorrectionAngle, format (0 = JPEG), keepExif, inSampleSize
        val arguments = listOf(jpeg, 320, 240, 70, 90, true, 0, false, 1)
        var reply: Any? = null
        val handler = CompressHandler(CompressHandler.Call(arguments)) { reply = it }
        TaskDispatcher(18, handler, RuntimeEnvironment.getApplication()).run()
        // The reply is read right after run() returns, so it must arrive synchronously; a null or
        // non-ByteArray reply makes this cast throw.
        val out = reply as ByteArray
        val decoded = BitmapFactory.decodeByteArray(out, 0, out.size)
        println("input ${jpeg.size} bytes 640x480 -> output ${out.size} bytes ${decoded.width}x${decoded.height}")
    }
}
