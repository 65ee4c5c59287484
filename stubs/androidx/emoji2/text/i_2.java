// Stand-in for the androidx.core fonts lambda that reports a failed font request (CallbackWithHandler.onTypefaceRequestFailed), R8-placed in emoji2. No app logic; only the members CallbackAdapter's library branches use.
package androidx.emoji2.text;

public final class i_2 implements Runnable {
    public final Object callback;
    public final int code;
    public final int kind;

    public i_2(Object callback, int code, int kind) {
        this.callback = callback;
        this.code = code;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((androidx.core.provider.FontsContractCompat.FontRequestCallback) callback).onTypefaceRequestFailed(code);
    }
}
