// Stand-in for the analytics plugin's handler: its analytics instance and the map-to-Bundle conversion.
package analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsHandler(@JvmField val analytics: FirebaseAnalytics) {
    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmStatic fun createBundle(map: Map<String, Any?>?): Bundle? {
            if (map == null) return null
            val bundle = Bundle()
            // A List value throws here, whereas the plugin turns a list of maps into a list of
            // bundles.
            for ((key, value) in map) when (value) {
                null -> bundle.putString(key, null)
                is String -> bundle.putString(key, value)
                is Int -> bundle.putLong(key, value.toLong())
                is Long -> bundle.putLong(key, value)
                is Double -> bundle.putDouble(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is Map<*, *> -> bundle.putBundle(key, createBundle(value as Map<String, Any?>))
                else -> throw IllegalArgumentException("Unsupported value type: ${value.javaClass.simpleName}")
            }
            return bundle
        }
    }
}
