// Stand-in for androidx.activity's visual-media picker contract: a media-type request to Android's photo picker intent.
package contracts

import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import requests.MediaRequest

class MediaPickerContract {
    class VideoType private constructor() {
        val mimeType = "video/*"

        companion object {
            @JvmField val instance = VideoType()
        }
    }

    fun createIntent(context: Context, request: MediaRequest): Intent =
        Intent(MediaStore.ACTION_PICK_IMAGES).setType(request.mediaType?.mimeType)
}
