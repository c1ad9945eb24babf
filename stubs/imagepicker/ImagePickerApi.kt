// Stand-in for the image_picker plugin's Pigeon API, host implementation and reply.
package imagepicker

import channel.ListReply
import channel.ResultCallback

/**
 * PickerReply sends a PickerError as its code, its message and null details; any other error goes
 * to the base reply.
 */
class ImagePickerApi {
    interface HostApi

    enum class SourceType { CAMERA, GALLERY }
    enum class SourceCamera { REAR, FRONT }

    class SourceSpecification(val type: SourceType, val camera: SourceCamera?)
    class VideoSelectionOptions
    class GeneralOptions(val allowMultiple: Boolean, val usePhotoPicker: Boolean)
    class PickerError(val code: String, message: String) : RuntimeException(message)
}

class PickerHostApiImpl(var delegate: ImagePickerDelegate?) : ImagePickerApi.HostApi {
    fun currentDelegate() = delegate
}

class PickerReply(wrapped: ArrayList<Any?>, result: ResultCallback) : ListReply(wrapped, result) {
    override fun error(e: Throwable) =
        if (e is ImagePickerApi.PickerError) result.reply(arrayListOf(e.code, e.message, null)) else super.error(e)
}
