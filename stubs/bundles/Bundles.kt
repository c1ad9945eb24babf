// Stand-in for the cloud database's bundle reader (length-prefixed JSON elements) and loader into the local store.
package bundles

import java.io.DataInputStream
import java.io.InputStream
import loading.LoadProgress
import local.LocalStore
import org.json.JSONObject

class BundleMeta(val id: String, val createTime: Long, val documentCount: Int, val byteCount: Long)

class BundleStreamReader(@JvmField val input: InputStream) {
    var bytesRead = 0L
        private set
    private var meta: BundleMeta? = null

    fun readMetadata(): BundleMeta = meta ?: readElement()!!.getJSONObject("metadata").let {
        BundleMeta(it.getString("id"), it.getLong("createTime"), it.getInt("totalDocuments"), it.getLong("totalBytes"))
    }.also { meta = it }

    fun nextElement(): JSONObject? {
        readMetadata()
        return readElement()
    }

    private fun readElement(): JSONObject? {
        var c = input.read()
        if (c == -1) return null
        val length = StringBuilder()
        while (c != '{'.code) {
            require(c != -1) { "Reached the end of bundle when a length string is expected" }
            length.append(c.toChar())
            c = input.read()
        }
        val body = ByteArray(length.toString().toInt())
        body[0] = c.toByte()
        DataInputStream(input).readFully(body, 1, body.size - 1)
        bytesRead += length.length + body.size
        return JSONObject(String(body, Charsets.UTF_8))
    }
}

class BundleLoader(private val store: LocalStore, private val meta: BundleMeta) {
    private val documents = LinkedHashMap<String, Any?>()
    private var bytes = 0L

    fun addElement(element: JSONObject, size: Long): LoadProgress? {
        bytes += size
        val doc = element.optJSONObject("document") ?: return null
        documents[doc.getString("name")] = doc.opt("fields")
        // Progress is returned for every document element, even one whose name is already held,
        // whereas Firestore's BundleLoader returns it only when the document count grows.
        return LoadProgress(documents.size, meta.documentCount, bytes, meta.byteCount, null, 2)
    }

    fun finish(): Map<String, Any?> = store.persistence.runTransactionForResult("Apply bundle documents") {
        store.persistence.documents.putAll(documents)
        LinkedHashMap(documents)
    }
}
