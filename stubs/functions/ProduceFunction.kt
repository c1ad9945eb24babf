// Stand-in for a one-argument function type.
package functions

fun interface ProduceFunction<P, R> {
    fun invoke(p: P): R
}
