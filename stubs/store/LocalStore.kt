// Stand-in for a local document store: an in-memory map changed by (key, value) pairs; a null value removes the key.
package store

class LocalStore {
    val documents = LinkedHashMap<String, Any?>()

    fun applyChanges(changes: List<Pair<String, Any?>>): Map<String, Any?> {
        for ((key, value) in changes) if (value == null) documents.remove(key) else documents[key] = value
        return HashMap(documents)
    }
}
