// Stand-in for the cloud database's local store and its persistence (in memory, transactions roll back on failure).
package local

import bundles.BundleMeta
import java.util.concurrent.Callable
import model.WriteOp
import time.WriteTime

class Persistence {
    val documents = HashMap<String, Any?>()
    val bundles = HashMap<String, BundleMeta>()
    val batches = ArrayList<Batch>()

    @Synchronized fun <T> runTransactionForResult(name: String, call: Callable<T>): T {
        val docs = HashMap(documents)
        val saved = HashMap(bundles)
        val queue = ArrayList(batches)
        try {
            return call.call()
        } catch (e: Exception) {
            documents.clear(); documents.putAll(docs)
            bundles.clear(); bundles.putAll(saved)
            batches.clear(); batches.addAll(queue)
            throw e
        }
    }

    fun runTransaction(name: String, work: Runnable) = runTransactionForResult(name) { work.run() }
}

class LocalStore(@JvmField val persistence: Persistence = Persistence()) {
    var lastBatchId = 0

    fun isBundleLoaded(meta: BundleMeta) = persistence.runTransactionForResult("Has newer bundle") {
        (persistence.bundles[meta.id]?.createTime ?: Long.MIN_VALUE) >= meta.createTime }
}

class LocalStoreTask(val kind: Int, val store: LocalStore, val meta: BundleMeta) : Runnable {
    override fun run() {
        store.persistence.bundles[meta.id] = meta
    }
}

class Batch(val id: Int, val time: WriteTime, val mutations: List<WriteOp>)

class WriteResult(val batchId: Int, val changes: Map<String, Any?>)

class WriteMutationsCall(val store: LocalStore, val keys: Set<Any?>, val mutations: List<*>, val time: WriteTime) :
    Callable<WriteResult> {
    override fun call(): WriteResult {
        val persistence = store.persistence
        val batch = Batch(++store.lastBatchId, time, mutations.map { it as WriteOp })
        // Each mutation is written straight into the document map here, whereas Firestore's local
        // store records the batch without changing its cached remote documents.
        batch.mutations.forEach { it.applyTo(persistence.documents) }
        persistence.batches.add(batch)
        return WriteResult(batch.id, keys.associate { it as String to persistence.documents[it] })
    }
}
