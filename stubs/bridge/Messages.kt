// Stand-in for the cloud database plugin's Pigeon messages and its per-app instance registry.
package bridge

import com.google.firebase.firestore.FirebaseFirestore

class Messages {
    class AppRef(val appName: String)

    class DocumentRequest(val path: String)

    interface VoidResult {
        fun success(result: Void?)
        fun error(error: Throwable)
    }
}

object InstanceRegistry {
    val instances = HashMap<String, FirebaseFirestore>()

    @JvmStatic fun getFirestore(app: Messages.AppRef): FirebaseFirestore =
        synchronized(instances) { instances.getValue(app.appName) }
}
