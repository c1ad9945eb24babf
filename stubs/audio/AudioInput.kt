// Stand-in for the camera library's audio source device: int-coded state and releasable handles in memory.
package audio

import java.util.concurrent.Executor

open class AudioInput(val executor: Executor) {
    @Volatile private var currentState = 1
    @Volatile private var provider: Any? = null
    val state: Int get() = currentState
    val bufferProvider: Any? get() = provider
    val audioRecord = Device()
    val audioStream = Device()
    @Volatile var cleanedUp = false
    @Volatile var value: Any? = null

    fun setState(newState: Int) {
        currentState = newState
    }

    fun setBufferProvider(newProvider: Any?) {
        provider = newProvider
    }

    open fun cleanup() {
        cleanedUp = true
    }

    class Device {
        @Volatile var released = false

        /**
         * Only sets a flag, unlike Android's AudioRecord.release, which frees native recording
         * resources.
         */
        fun release() {
            released = true
        }
    }

    interface Callback
}
