/*
 * Forwards each accepted value to a listener set later; accepting before the listener is set
 * throws.
 */
package app.dispatch2

import consumers.ValueListener

class ListenerForwarder<T> : ValueListener<T> {
    var listener: ValueListener<T>? = null

    override fun accept(value: T) {
        val nonnullListener = listener
        kotlin.jvm.internal.Intrinsics.checkNotNull(nonnullListener, "Listener is not set.")
        nonnullListener!!.accept(value)
    }
}
