// Stand-in for the camera plugin's pigeon host APIs, their instance managers and reply wrappers.
package zh

import android.content.Context
import java.util.IdentityHashMap

class b0_2 {
    interface e_2
    interface f_2
    interface h_2
    interface o_2
    interface u_2
    interface z_2
    interface c0_2
    interface h0_2
    interface q0_2
    interface v0_2
    interface z0_2
    interface k1_2
    class h1_2 { fun interface a_2 { fun a(o: Any?) } }
    class j0_2 { @JvmField var a: Long = 0 }
    class g0_2 { companion object { @JvmField val d = g0_2() } }

    companion object {
        @JvmStatic
        fun a(e: Throwable): ArrayList<Any?> = o2.b_2.F0(e)
    }
}

class p_2 {
    class a_2
    fun interface b_2 { fun b(event: a_2) }
}

class InstanceManager {
    /**
     * Instances are held strongly and never removed here, unlike the plugin's instance manager,
     * which keeps weak references.
     */
    private val byId = HashMap<Long, Any>()
    private val ids = IdentityHashMap<Any, Long>()
    private var next = 0L

    fun f(id: Long): Any? = byId[id]
    fun e(o: Any?): Long? = ids[o]
    fun d(o: Any?): Boolean = ids.containsKey(o)
    /**
     * Identifiers start at 0 and a repeated instance is not rejected here; the plugin's manager
     * starts host-created ones at 65536 and throws on an instance already added.
     */
    fun b(o: Any): Long {
        val id = next++
        byId[id] = o
        ids[o] = id
        return id
    }
}

class Holder<out T>(@JvmField val a: T)

class FlutterApi(@JvmField val a: InstanceManager, @JvmField val b: Holder<vh.Messenger>)

class i0_2(private val wrapped: ArrayList<Any?>, private val reply: vh.a_2) {
    fun success(v: Any?) {
        wrapped.add(0, v)
        reply.a(wrapped)
    }
    fun error(t: Throwable) = reply.a(b0_2.a(t))
}

class k(private val result: i0_2) : od.c_2.Callback {
    override fun onSuccess(v: Any?) = result.success(v)
    override fun onFailure(t: Throwable) = result.error(t)
}

class f_2(@JvmField val b: InstanceManager) : b0_2.e_2

class m_2(@JvmField val b: Holder<Context>, private val instances: InstanceManager) : b0_2.f_2 {
    fun interface Control { fun b(): future.ListenableResult<Any?> }
    fun a(id: Long?) = instances.f(id!!) as Control
}

class o_2(@JvmField val b: InstanceManager, @JvmField val c: FlutterApi) : b0_2.h_2

class t_2 : b0_2.o_2 {
    @JvmField val options = HashMap<Long?, Map<Any?, Any?>?>()
    fun a(id: Long?, o: Map<Any?, Any?>?) { options[id] = o }
}

class y_2 : b0_2.u_2 {
    @JvmField val modes = HashMap<Long?, IntArray>()
    fun a(id: Long?, a: Int, b: Int) { modes[id] = intArrayOf(a, b) }
}

class x0_2(@JvmField val a: InstanceManager) : b0_2.z_2

class b1_2(@JvmField val a: InstanceManager) : b0_2.c0_2

class f1_2(private val instances: InstanceManager) : b0_2.h0_2 {
    fun a(id: Long?, type: b0_2.j0_2?): Any? = (instances.f(id!!) as Map<*, *>)[type?.a]
}

class k1_2(private val instances: InstanceManager) : b0_2.q0_2 {
    fun a(id: Long?): Any? = instances.f(id!!)
}

class q1_2 : b0_2.v0_2 {
    @JvmField val values = HashMap<Long?, Pair<Long?, List<Any?>?>>()
    fun a(id: Long?, other: Long?, list: List<Any?>?) { values[id] = other to list }
}

class t1_2(private val instances: InstanceManager) : b0_2.z0_2 {
    fun a(id: Long?) = instances.f(id!!) as AutoCloseable
}

class a2_2(@JvmField val b: InstanceManager) : b0_2.k1_2
