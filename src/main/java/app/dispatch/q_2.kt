package app.dispatch

import java.util.ArrayDeque
import java.util.concurrent.Executor

class q_2 {
    // Serial executor: queued tasks run one at a time, in order, on the underlying executor.
    class a_2(private val executor: Executor) : Executor {
        private val tasks = ArrayDeque<Runnable>()
        private var active: Runnable? = null

        override fun execute(command: Runnable) {
            synchronized(this) {
                tasks.add(DispatchRunnable(0, this, command))
                if (active == null) a()
            }
        }

        fun a() {
            synchronized(this) {
                active = tasks.poll()
                active?.let { executor.execute(it) }
            }
        }
    }
}
