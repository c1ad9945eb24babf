// Stand-in for AndroidX fragment's default special-effects controller: it keeps the operations applied.
package androidx.fragment.app

class d_2 {
    val applied = mutableListOf<m0_2.c_2>()
    fun a(operation: m0_2.c_2) { applied.add(operation) }
}
