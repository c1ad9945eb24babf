// Stand-in for the analytics SDK: its measurement client keeps the logged parameter bundles in memory.
package com.google.firebase.analytics

import android.os.Bundle

class FirebaseAnalytics(@JvmField val a: Measurement = Measurement())

class Measurement {
    val logged = ArrayList<Bundle?>()

    @Synchronized fun zzJ(params: Bundle?) {
        logged.add(params)
    }
}
