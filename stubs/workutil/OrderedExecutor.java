// Stand-in for WorkManager SerialExecutor, which this build does not have: only what AppDataHolder's library branch uses.
package workutil;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs the tasks one after another on the given executor, in the order they came.
 */
public final class OrderedExecutor implements Executor {
    private final Executor executor;
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private Runnable active;

    public OrderedExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable command) {
        tasks.add(() -> {
            try {
                command.run();
            } finally {
                scheduleNext();
            }
        });
        if (active == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
