// Stand-in for the camera plugin's permission-result callback: an error code and description, both null on success.
package replies

class Replies {
    interface ResultReply {
        fun replyResult(errorCode: String?, errorDescription: String?)
    }
}
