// Stand-in for the camera library's codec encoder: state, callbacks and input buffers kept in memory.
package encoder

import adapter.FutureAdapter
import android.media.MediaCodec
import buffer.BufferProvider
import future.ListenableResult
import pipeline.StateObservable
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

/**
 * The encoder runs no MediaCodec: it keeps state, callbacks and pending sets in memory, and
 * acquireBuffer completes on the given executor with a fresh heap buffer of bufferSize bytes (4096
 * by default).
 */
class CodecEncoder(val tag: String, val executor: Executor, private val bufferSize: Int = 4096) {
    @Volatile var state = 1
    val lock = Any()
    var callbackExecutor: Executor? = null
    var callback: EncoderCallback? = null
    val pendingReleases: MutableSet<FutureAdapter.Completer<Void>> = ConcurrentHashMap.newKeySet()
    val encodedData: MutableSet<EncodedData> = ConcurrentHashMap.newKeySet()

    fun acquireBuffer(): ListenableResult<InputBuffer> = FutureAdapter.getFuture { completer ->
        executor.execute { completer.set(InputBuffer(ByteBuffer.allocate(bufferSize))) }
        "acquireBuffer"
    }

    inner class BufferInput : BufferProvider {
        @Volatile var state = BufferProvider.State.ACTIVE
        val owner: CodecEncoder get() = this@CodecEncoder
        val pending: MutableSet<ListenableResult<InputBuffer>> = ConcurrentHashMap.newKeySet()
    }

    inner class CodecCallback {
        @Volatile var reset = false
        val outer: CodecEncoder get() = this@CodecEncoder
    }

    inner class ListenerRegistry : StateObservable {
        val listeners: MutableSet<StateObservable.Watcher> = ConcurrentHashMap.newKeySet()
    }
}

class InputBuffer(val buffer: ByteBuffer) {
    @Volatile var cancelled = false

    /**
     * Only the first cancel returns true; every later call returns false.
     */
    fun cancel(): Boolean = synchronized(this) {
        if (cancelled) return false
        cancelled = true
        true
    }
}

interface EncoderCallback {
    fun onEncodeError(error: EncodeError)

    fun onOutputConfigUpdate(config: Any?)
}

class EncodeError(message: String?, cause: Throwable?) : Exception(message, cause)

class EncodedData(val info: MediaCodec.BufferInfo?)
