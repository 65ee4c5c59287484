// Stand-in for the androidx.core fonts lambda that hands a retrieved Typeface to its FontRequestCallback (CallbackWithHandler). No app logic; only the members CallbackAdapter's library branches use.
package runnables;

import android.graphics.Typeface;

import androidx.core.provider.FontsContractCompat;

public final class DelayedCall implements Runnable {
    public final int kind;
    public final FontsContractCompat.FontRequestCallback callback;
    public final Object value;

    public DelayedCall(int kind, FontsContractCompat.FontRequestCallback callback, Object value) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        callback.onTypefaceRetrieved((Typeface) value);
    }
}
