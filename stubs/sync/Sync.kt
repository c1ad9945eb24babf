// Stand-in for the cloud database's sync engine, remote store (an in-memory server) and client.
package sync

import app.dispatch2.DispatchTask
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import local.LocalStore

class ListCodec(@JvmField val syncEngine: SyncEngine)

class SyncEngine(@JvmField val localStore: LocalStore) {
    var callback: ((Map<String, Any?>) -> Unit)? = null
    val userCallbacks = HashMap<String, MutableMap<Int, TaskCompletionSource<Any?>>>()
    var currentUser = "anonymous"
    val remoteStore = RemoteStore(this)

    fun checkCallback(method: String) = check(callback != null) { "Trying to call $method before setting callback" }

    fun applyChanges(changes: Map<String, Any?>, remoteEvent: Any?) {
        callback?.invoke(changes)
    }

    fun acknowledge(batchId: Int) {
        userCallbacks[currentUser]?.remove(batchId)?.setResult(null)
    }
}

class RemoteStore(private val engine: SyncEngine) {
    val server = HashMap<String, Any?>()

    /**
     * Each queued batch is applied to the in-memory server and acknowledged at once, whereas
     * Firestore's remote store sends batches over its write stream and acknowledges them on the
     * server's reply.
     */
    fun fillPipeline() {
        val persistence = engine.localStore.persistence
        while (true) {
            val batch = persistence.runTransactionForResult("Acknowledge batch", Callable {
                persistence.batches.removeFirstOrNull() }) ?: break
            batch.mutations.forEach { it.applyTo(server) }
            engine.acknowledge(batch.id)
        }
    }
}

class FirestoreClient(val codec: ListCodec, private val queue: Executor) {
    // Started, the client's event manager becomes the sync engine's callback; no query listens here, so it notifies none.
    init { codec.syncEngine.callback = {} }

    fun write(mutations: List<*>): Task<Any?> {
        val source = TaskCompletionSource<Any?>()
        queue.execute(DispatchTask(codec, mutations, source, 9))
        return source.task
    }
}
