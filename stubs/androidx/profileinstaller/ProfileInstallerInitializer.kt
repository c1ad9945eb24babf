// Stand-in for AndroidX profile installer's initializer and its async main-looper handler helper.
package androidx.profileinstaller

import android.os.Handler
import android.os.Looper

class ProfileInstallerInitializer {
    object b_2 {
        @JvmStatic fun a(looper: Looper): Handler = Handler.createAsync(looper)
    }
}
