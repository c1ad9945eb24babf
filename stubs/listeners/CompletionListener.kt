// Stand-in for the sign-in plugin's task listener: finishes the delegate's pending operation.
package listeners

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import signin.SignInPlugin

class CompletionListener(val delegate: SignInPlugin.Delegate, val kind: Int) : OnCompleteListener<Void?> {
    override fun onComplete(task: Task<Void?>) = delegate.finishPending(task.exception)
}
