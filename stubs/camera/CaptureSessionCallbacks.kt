// Stand-in for the camera library's session-callback forwarder around a platform StateCallback.
package camera

import android.hardware.camera2.CameraCaptureSession

class CaptureSessionCallbacks {
    class Forwarder(val callback: CameraCaptureSession.StateCallback)
}
