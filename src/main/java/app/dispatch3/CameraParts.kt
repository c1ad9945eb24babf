package app.dispatch3

import adapter.FutureAdapter

/** The camera's control and its torch; switching the torch completes the caller's completer. */
class CameraControl(@JvmField val torch: Torch) {
    /** A request to turn the torch on through [control]. */
    class TorchRequest(@JvmField val control: CameraControl)

    class Torch {
        @JvmField var on = false

        fun enableTorch(completer: FutureAdapter.Completer<Any?>, enable: Boolean) {
            on = enable
            completer.set(null)
        }
    }
}

/** A capture session: its lock and the completer of its release. */
class CaptureSession {
    @JvmField val lock = Any()
    @JvmField var releaseCompleter: FutureAdapter.Completer<Any?>? = null
}

/** A value that a u2_2 holds. */
class s2_2

/** The holder of an s2_2, set through w. */
class u2_2 {
    @JvmField var a: s2_2? = null

    companion object {
        @JvmStatic
        fun w(owner: u2_2, value: s2_2) { owner.a = value }
    }
}
