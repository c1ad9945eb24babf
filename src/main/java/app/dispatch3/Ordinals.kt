package app.dispatch3

/** Maps an int-coded enum value (1..n) to its ordinal (0..n-1). */
object EnumIndex {
    @JvmStatic
    fun ordinalOf(value: Int): Int = value - 1
}

/** Maps an int-coded state value (1..n) to its ordinal (0..n-1). */
object StateOrdinals {
    @JvmStatic
    fun ordinalOf(value: Int): Int = value - 1
}

/** The int codes of an enum with [count] values: 1..count. */
object IntCodedEnum {
    @JvmStatic
    fun values(count: Int) = IntArray(count) { it + 1 }
}
