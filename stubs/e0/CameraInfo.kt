// Stand-in for the camera library's camera info over Android's camera characteristics.
package e0

import android.hardware.camera2.CameraCharacteristics

class d_2(@JvmField val a: Impl) {
    class Impl(@JvmField val b: Compat)
    class Compat(private val characteristics: CameraCharacteristics) {
        fun <T> a(key: CameraCharacteristics.Key<T>): T = characteristics.get(key)!!
    }
}
