// Stand-in for the camera library's GL surface processor: renderer state, frame listener, entries.
package t0

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import java.util.concurrent.Executor

class GlRenderer {
    var current = false
    @JvmField var i = 0
    private var next = 1
    fun d(makeCurrent: Boolean) { current = makeCurrent }
    fun c() { i = next++ }
}

class l_2(@JvmField val a: GlRenderer, @JvmField val c: Executor, @JvmField val d: Handler) :
    SurfaceTexture.OnFrameAvailableListener {
    @JvmField var A = 0
    @JvmField val C: MutableCollection<b_2> = mutableListOf()
    var frames = 0
    /**
     * Frames are only counted here, whereas CameraX's surface processor renders each available
     * frame to its output surfaces.
     */
    override fun onFrameAvailable(texture: SurfaceTexture) { frames++ }
    class b_2
}

class j_2(@JvmField val a: l_2, @JvmField val b: SurfaceTexture, @JvmField val c: Surface)
