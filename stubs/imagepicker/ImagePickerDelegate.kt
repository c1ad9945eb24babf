// Stand-in for the image_picker plugin's delegate: pending call state, a Bitmap-backed file resizer, camera launch.
package imagepicker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.provider.MediaStore
import java.io.File

/**
 * The delegate holds at most one pending call under a lock, resizes images by Bitmap scaling into
 * the activity's cache directory, and starts the system video capture intent.
 */
class ImagePickerDelegate(val activity: Activity, val fileResizer: FileResizer = FileResizer(activity.cacheDir)) {
    interface ActivityResultListener {
        fun resolveFilePath(path: String?)
    }

    class ActivityPermissionManager(val activity: Activity)

    class ImageOptions(val imageQuality: Int, val maxWidth: Int, val maxHeight: Double)

    class PendingCallState(val imageOptions: ImageOptions?, val videoOptions: ImagePickerApi.VideoSelectionOptions?, val reply: PickerReply)

    class FileResizer(private val outDir: File) {
        fun resize(path: String?, imageQuality: Int, maxWidth: Int, maxHeight: Int): String? {
            val source = BitmapFactory.decodeFile(path) ?: return null
            // The scale never exceeds 1, so images only shrink: 4000x3000 with maxima 1000 and
            // 1000 gives 0.25 and a 1000x750 JPEG, while a smaller image returns its own path.
            val scale = minOf(1.0, maxWidth.toDouble() / source.width, maxHeight.toDouble() / source.height)
            if (scale == 1.0) return path
            val w = maxOf(1, (source.width * scale).toInt())
            val h = maxOf(1, (source.height * scale).toInt())
            val out = File(outDir, "scaled_" + File(path!!).name)
            out.outputStream().use { Bitmap.createScaledBitmap(source, w, h, true).compress(Bitmap.CompressFormat.JPEG, imageQuality, it) }
            return out.path
        }
    }

    val pendingCallStateLock = Any()
    var pendingCallState: PendingCallState? = null
    var cameraDevice = 1
    val permissionManager = ActivityPermissionManager(activity)

    fun setPendingCall(imageOptions: ImageOptions?, videoOptions: ImagePickerApi.VideoSelectionOptions?, reply: PickerReply): Boolean =
        synchronized(pendingCallStateLock) {
            if (pendingCallState != null) return false
            pendingCallState = PendingCallState(imageOptions, videoOptions, reply)
            true
        }

    fun finishWithPath(path: String?) {
        val state = synchronized(pendingCallStateLock) { pendingCallState.also { pendingCallState = null } }
        state?.reply?.success(listOfNotNull(path))
    }

    fun needsCameraPermission(): Boolean {
        val info = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_PERMISSIONS)
        return info.requestedPermissions?.contains(Manifest.permission.CAMERA) == true
    }

    fun launchVideoCapture() {
        val facing = if (cameraDevice == 2) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
        activity.startActivityForResult(Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra("android.intent.extras.CAMERA_FACING", facing), 2353)
    }

    companion object {
        fun finishWithActiveCallError(reply: PickerReply) =
            reply.error(ImagePickerApi.PickerError("already_active", "Image picker is already active"))
    }
}
