// Stand-in for the camera library's surface request and the result it reports for a provided surface.
package core

import android.util.Range
import android.view.Surface

class SurfaceRequest {
    companion object {
        @JvmField
        val DEFAULT_RANGE = Range(0, 0)
    }
}

class SurfaceResult(val resultCode: Int, val surface: Surface)
