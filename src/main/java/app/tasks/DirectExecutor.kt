/*
 * Runs each submitted task at once on the calling thread.
 */
package app.tasks

import java.util.concurrent.Executor

internal object DirectExecutor : Executor {
    override fun execute(runnable: Runnable) = runnable.run()
}
