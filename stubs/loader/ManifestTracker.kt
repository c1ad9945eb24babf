// Stand-in for the manifest tracker: an entry records the URIs it loads.
package loader

import android.net.Uri

class ManifestTracker {
    class Entry {
        var loadPending = true
        val loaded = mutableListOf<Uri>()

        fun load(uri: Uri) {
            loaded.add(uri)
        }
    }
}
