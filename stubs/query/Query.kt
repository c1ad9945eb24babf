// Stand-in for the database client's query listener registry, sync engine and remote store, kept in memory.
package query

import asserts.Asserts

class Query

class QueryView(val targetId: Int)

class QueryListener(val query: Query, private val remote: Boolean) {
    fun listensToRemote() = remote
}

class RemoteStore {
    val targets: MutableSet<Int> = LinkedHashSet()

    fun unlisten(targetId: Int) { targets.remove(targetId) }
}

class SyncEngine(val remoteStore: RemoteStore) {
    var callback: Any? = null
    val queryViews = HashMap<Query, QueryView>()
    val queriesByTarget = HashMap<Int, MutableList<Query>>()

    fun assertCallable(method: String) = Asserts.hardAssert("$method called before a callback was set", callback != null)

    fun stopListening(query: Query, unlistenRemote: Boolean) {
        assertCallable("stopListening")
        val view = queryViews.remove(query)
        Asserts.hardAssert("Trying to stop listening to a query not found", view != null)
        val queries = queriesByTarget.getValue(view!!.targetId)
        queries.remove(query)
        // When a target's last query stops, this stub only drops the target and unlistens
        // remotely, whereas Firestore's sync engine also releases it in the local store.
        if (queries.isEmpty()) {
            queriesByTarget.remove(view.targetId)
            if (unlistenRemote) remoteStore.unlisten(view.targetId)
        }
    }
}

class ListenerRegistry(val engine: SyncEngine) {
    class QueryEntry {
        val listeners: MutableList<QueryListener> = ArrayList()

        fun hasRemoteListener() = listeners.any { it.listensToRemote() }
    }

    val queries: MutableMap<Query, QueryEntry> = HashMap()
}

class ListCodec(val registry: ListenerRegistry)
