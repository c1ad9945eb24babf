// Stand-in for the camera library's camera2 callback forwarders: each wraps the platform callback it hands on to.
package session

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraManager

class SessionCallbacks {
    class StateForwarder(val delegate: CameraCaptureSession.StateCallback)
}

class CameraAvailability {
    class AvailabilityForwarder(val callback: CameraManager.AvailabilityCallback)
}
