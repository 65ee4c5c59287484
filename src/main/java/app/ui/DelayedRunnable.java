/*
 * Runs the wrapped task when run() is called. Mode 0 and every other mode value take the same
 * path, so the mode does not change what happens.
 */
package app.ui;

public final class DelayedRunnable implements Runnable {
    public final int mode;
    public final Runnable task;

    public DelayedRunnable(Runnable runnable, int i) {
        this.mode = i;
        this.task = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.task.run();
                break;
            default:
                this.task.run();
                break;
        }
    }
}
