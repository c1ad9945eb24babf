// Stand-in for the storage client's task, its snapshot, the in-progress task registry and listener dispatch.
package com.google.firebase.storage

open class x_2 {
    class a_2
}

class y_2 {
    @JvmField val tasks = HashSet<x_2>()

    fun a(task: x_2) {
        synchronized(tasks) { tasks.remove(task) }
    }

    companion object {
        @JvmField val c = y_2()
    }
}

class a0_2 {
    interface a_2 { fun d(o: Any?, snapshot: x_2.a_2) }
}
