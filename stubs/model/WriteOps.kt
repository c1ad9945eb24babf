// Stand-in for the cloud database's mutations: a write to a document key, the delete, and its precondition.
package model

abstract class WriteOp(val key: String) {
    abstract fun applyTo(documents: MutableMap<String, Any?>)
}

class DeleteOp(key: String, val condition: WriteCondition) : WriteOp(key) {
    override fun applyTo(documents: MutableMap<String, Any?>) {
        documents.remove(key)
    }
}

class WriteCondition private constructor() {
    companion object {
        @JvmField val NONE = WriteCondition()
    }
}
