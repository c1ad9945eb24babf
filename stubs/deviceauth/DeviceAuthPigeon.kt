// Stand-in for the local_auth plugin's Pigeon API; the checker is Android's BiometricManager.
package deviceauth

import android.hardware.biometrics.BiometricManager

class DeviceAuthPigeon {
    interface DeviceAuthApi

    companion object {
        fun wrapError(e: Throwable): ArrayList<Any?> = o2.b_2.F0(e)
    }
}

class DeviceAuthApiImpl(val biometricChecker: BiometricManager?) : DeviceAuthPigeon.DeviceAuthApi
