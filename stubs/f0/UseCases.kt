// Stand-in for the camera library's camera info (live state) and a use case with a target rotation.
package f0

class q_2(@JvmField val sensorDegrees: Int) {
    private val state = Any()
    fun f(): Any = state
}

open class i0_2 {
    class Spec { @JvmField var b = 0 }

    @JvmField val n = Spec()
    @JvmField var rotation = 0
    @JvmField var camera: q_2? = null

    fun B(r: Int): Boolean {
        if (r == rotation) return false
        rotation = r
        return true
    }

    fun c(): q_2? = camera

    fun i(camera: q_2, mirror: Boolean): Int {
        val d = ((camera.sensorDegrees - rotation * 90) % 360 + 360) % 360
        return if (mirror) (360 - d) % 360 else d
    }
}
