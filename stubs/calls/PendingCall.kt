// Stand-in for a plugin's pending call: the method call, its reply and the outcome once run.
package calls

import messaging.CallChannel
import messaging.MethodInvocation

class PendingCall(val call: MethodInvocation, val reply: CallChannel.Reply) {
    @Volatile var outcome: Result<Any?>? = null
}
