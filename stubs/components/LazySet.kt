// Stand-in for the component library's lazily filled set: providers queue until the set is filled.
package components

import inject.ValueProvider
import java.util.concurrent.atomic.AtomicReference

class LazySet<T> {
    private val filled = AtomicReference<MutableSet<T>>()
    val providers: MutableSet<ValueProvider<T>> = LinkedHashSet()
    val values get() = filled.get()

    @Synchronized
    fun fill() {
        if (filled.get() == null) filled.set(providers.mapTo(LinkedHashSet()) { it.get() }).also { providers.clear() }
    }
}
