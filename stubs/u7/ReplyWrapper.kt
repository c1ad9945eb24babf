// Stand-in for a plugin's method-call reply wrapper.
package u7

class b_2(@JvmField val b: Result) {
    fun interface Result { fun success(value: Any?) }
}
