// Stand-in for the component library's value provider.
package inject

fun interface ValueProvider<T> {
    fun get(): T
}
