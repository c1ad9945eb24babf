// Stand-in for a result holder and its callback registry (callback with the executor it is called on).
package concurrent

import java.util.concurrent.Executor

class ResultHolder {
    @JvmField val callbacks = CallbackList()
}

class CallbackList {
    val entries = ArrayList<Pair<ResultSource.Callback, Executor>>()

    @Synchronized fun add(callback: ResultSource.Callback, executor: Executor) {
        entries.add(callback to executor)
    }
}

interface ResultSource {
    interface Callback
}
