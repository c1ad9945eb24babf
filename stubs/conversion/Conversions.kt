// Stand-in for a one-argument function interface (a java.util.function.Function-like view).
package conversion

class Conversions {
    interface Converter {
        fun apply(t: Any?): Any?
    }
}
