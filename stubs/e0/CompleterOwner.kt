// Stand-in for the camera library's completer owner: it keeps the completer handed to it.
package e0

open class c_2 {
    var completer: adapter.FutureAdapter.Completer<Any?>? = null
    fun c(completer: adapter.FutureAdapter.Completer<Any?>) { this.completer = completer }
}
