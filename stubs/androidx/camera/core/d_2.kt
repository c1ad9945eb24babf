// Stand-in for the camera library's in-memory captured image.
package androidx.camera.core

open class d_2(val width: Int, val height: Int) : AutoCloseable {
    @Volatile var closed = false

    override fun close() {
        closed = true
    }
}
