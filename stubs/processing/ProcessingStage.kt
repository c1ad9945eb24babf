// Stand-in for the capture pipeline's processing stage: decodes the JPEG packet in memory or saves it to the requested file.
package processing

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.camera.core.d_2
import core.CaptureException
import core.output.OutputResults
import imaging.CaptureListener
import java.io.File
import java.io.IOException

open class ProcessingStage {
    open fun processInMemory(packet: Packet): d_2 {
        // Only the JPEG's bounds are decoded here, and the result holds just a width and height,
        // unlike CameraX, which yields a full image.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(packet.jpeg, 0, packet.jpeg.size, bounds)
        require(bounds.outWidth > 0) { "Undecodable image" }
        return d_2(bounds.outWidth, bounds.outHeight)
    }

    open fun processToFile(packet: Packet): OutputResults {
        val file = packet.request().outputOptions as File
        try {
            file.writeBytes(packet.jpeg)
        } catch (e: IOException) {
            throw CaptureException("Failed to write to file", e)
        }
        return OutputResults(Uri.fromFile(file))
    }

    class Packet(private val request: CaptureListener, val jpeg: ByteArray) {
        fun request(): CaptureListener = request
    }
}
