// Stand-in for the collections library's immutable list and its builder.
package kd

class r0_2(private val items: List<Any?>) : AbstractList<Any?>() {
    override val size get() = items.size
    override fun get(index: Int) = items[index]
}

class v_2 {
    class a_2<E> {
        private val items = ArrayList<Any?>()
        fun c(e: E): a_2<E> {
            items.add(e)
            return this
        }
        fun i() = r0_2(ArrayList(items))
    }
}
