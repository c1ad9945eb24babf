// Stand-in for the Firestore client: the instance's context, database id, persistence key, the in-memory client it
// builds on first use, and its exception type.
package com.google.firebase.firestore

import android.content.Context
import java.util.concurrent.Executors

class FirebaseFirestore(val b: Context, val c: String, val d: String) {
    // The client's own store, sync engine and serial queue; a daemon thread, so an unused queue does not hold the process.
    val client by lazy {
        sync.FirestoreClient(sync.ListCodec(sync.SyncEngine(local.LocalStore())),
            Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } })
    }

    fun d(path: String) = c_2(path, this)

    fun a(call: common.TaggedValue): Any? = call.apply(client)
}

class f_2(message: String, val a: a_2, cause: Exception?) : Exception(message, cause) {
    enum class a_2 { UNKNOWN, INVALID_ARGUMENT, UNAUTHENTICATED }
}
