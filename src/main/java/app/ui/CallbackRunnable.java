/*
 * Calls the callback's onComplete if the callback is non-null. Both branches do the same thing, so
 * mode does not change the behaviour, and a null callback makes the run a no-op.
 */
package app.ui;

public final class CallbackRunnable implements Runnable {
   public final int mode;
   public final VoidCallback callback;

   public CallbackRunnable(VoidCallback callback, int mode) {
      this.mode = mode;
      this.callback = callback;
   }

   @Override
   public final void run() {
      switch (this.mode) {
         case 0:
            VoidCallback cb = this.callback;
            if (cb != null) {
               cb.onComplete();
            }
            break;
         default:
            VoidCallback cb2 = this.callback;
            if (cb2 != null) {
               cb2.onComplete();
            }
            break;
      }
   }
   
}
