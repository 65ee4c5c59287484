// Stand-in for WorkManager main-thread executor, which this build does not have: only what AppDataHolder's library branch uses.
package threading;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    public final Object owner;
    public final int kind;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MainThreadExecutor(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
