// Stand-in for the Firestore client: the instance's context, database id, persistence key and its exception type.
package com.google.firebase.firestore

import android.content.Context

class FirebaseFirestore(val b: Context, val c: String, val d: String) {
    var client: sync.FirestoreClient? = null

    fun d(path: String) = c_2(path, this)

    fun a(call: common.TaggedValue): Any? = call.apply(client)
}

class f_2(message: String, val a: a_2, cause: Exception?) : Exception(message, cause) {
    enum class a_2 { UNKNOWN, INVALID_ARGUMENT, UNAUTHENTICATED }
}
