// Stand-in for the camera library's result consumer callback.
package util

fun interface ResultConsumer<T> {
    fun accept(value: T)
}
