// Stand-in for Kotlin's intrinsic null check with a message.
package kotlin.jvm.internal

object j_2 {
    @JvmStatic fun c(value: Any?, message: String) {
        if (value == null) throw NullPointerException(message)
    }
}
