// Stand-in for the output event notifier.
package output

import frames.Frame

class OutputEvents {
    fun interface Listener {
        fun onOutput(frame: Frame)
    }

    class Notifier(val listener: Listener)
}
