package callbacks

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

// Runs the next start-up step once the Remote Config task has finished.
class TaskContinuation(private val next: () -> Unit, private val kind: Int) : Continuation<Boolean, Task<Unit>> {
    override fun then(task: Task<Boolean>): Task<Unit> {
        next()
        return Tasks.forResult(Unit)
    }
}
