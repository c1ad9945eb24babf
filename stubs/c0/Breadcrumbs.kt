// Stand-in for the crash-report service's analytics event logger and breadcrumb receiver.
package c0

class e_2(@JvmField val a: sd.a_2)

class d_2(@JvmField val kind: Int) {
    @JvmField val a = ArrayList<ge.a_2>()
    fun d(breadcrumb: ge.a_2) { a.add(breadcrumb) }
}
