// Stand-in for the Firebase core plugin's background job: sets an app's data-collection flag and completes the source.
package jobs

import com.google.android.gms.tasks.TaskCompletionSource
import coreplugin.CorePluginImpl

class JobRunnable(
    val name: String?,
    val enabled: Boolean?,
    val source: TaskCompletionSource<Void>,
    val kind: Int,
) : Runnable {
    override fun run() {
        try {
            CorePluginImpl.dataCollection.replace(name!!, enabled!!) ?: throw IllegalStateException("No app named $name")
            source.setResult(null)
        } catch (e: Exception) {
            source.setException(e)
        }
    }
}
