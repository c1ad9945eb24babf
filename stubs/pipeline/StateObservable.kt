// Stand-in for the camera library's observable state and its watcher callback.
package pipeline

interface StateObservable {
    fun interface Watcher {
        fun onChanged(value: Any?)
    }
}
