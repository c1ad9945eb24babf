// Stand-in for the cloud database's captured call: a value and the client operation (kind) to apply it with.
package common

import sync.FirestoreClient

class TaggedValue(val value: Any?, val kind: Int) {
    fun apply(client: FirestoreClient?): Any? = when (kind) {
        2 -> client!!.write(value as List<*>)
        else -> throw UnsupportedOperationException("kind $kind")
    }
}
