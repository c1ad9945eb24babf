// Stand-in for the library's one-argument consumer.
package functional

fun interface Sink<T> {
    fun accept(value: T)
}
