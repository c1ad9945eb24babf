// Stand-in for the transfer queue's failure callbacks.
package transfer

class TransferQueue {
    fun interface Listener {
        fun onFailure(e: Exception)
    }

    class Callbacks(val listener: Listener)
}
