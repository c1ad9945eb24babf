// Stand-in for the camera library's result reported for a provided surface.
package core

import android.view.Surface

class SurfaceResult(val resultCode: Int, val surface: Surface)
