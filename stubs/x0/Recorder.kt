// Stand-in for the camera library's recorder and its audio-source callback.
package x0

class g0_2 {
    @JvmField var b0: Any? = null
}

class `g0_2$c`(@JvmField val `val$b`: g0_2) : audio.AudioInput.Callback
