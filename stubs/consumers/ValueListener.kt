// Stand-in for a single-method value consumer.
package consumers

fun interface ValueListener<T> {
    fun accept(value: T)
}
