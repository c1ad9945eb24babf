// Stand-in for a one-argument consumer interface.
package invocation

interface Invoker {
    fun invoke(to: Any?)
}
