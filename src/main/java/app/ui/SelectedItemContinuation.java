/*
 * then reads items[index], so index must be in range. It starts a new thread that runs
 * BackupCheckTask with the context, the loading view and that name. It does not check whether the
 * task succeeded, and it returns Unit at once without waiting for the thread.
 */
package app.ui;

import android.content.Context;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import kotlin.Unit;

// Once the task completes, handles the selected item on a background thread.
public final class SelectedItemContinuation implements Continuation<Void, Object> {
    public final CharSequence[] items;
    public final LoadingView callback;
    public final Context context;
    public final int index;

    public SelectedItemContinuation(Context context, LoadingView callback, CharSequence[] items, int index) {
        this.context = context;
        this.callback = callback;
        this.items = items;
        this.index = index;
    }

    @Override
    public final Object then(Task<Void> task) {
    	CharSequence name = items[index];
        new Thread(new BackupCheckTask(context, callback, name)).start();
        return Unit.INSTANCE;
    }
}
