// Stand-in for the camera library's observable sources: a receiver, a constant source and a live source's observer adapter.
package impl

import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicBoolean

fun interface Receiver {
    fun receive(message: Message)
}

class Message(val what: Int)

interface ObservableSource<T> {
    interface Observer<T> {
        fun onNewData(value: T)
        fun onError(t: Throwable)
    }
}

class ConstantSource<T>(val result: Value<T>) : ObservableSource<T> {
    class Value<T> : CompletableFuture<T>() {
        val value: T get() = get()
    }
}

class LiveSource<T> : ObservableSource<T> {
    class ObserverAdapter<T>(val observer: ObservableSource.Observer<T>) {
        val active = AtomicBoolean(true)
    }

    class Result<T>(val value: T?, val error: Throwable?)
}
