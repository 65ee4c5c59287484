// Stand-in for dynamicanimation FrameCallbackProvider16 frame callback, which this build does not have: only what AppDataHolder's library branch uses.
package androidx.dynamicanimation.animation;

import android.view.Choreographer;

public final class a_2 implements Choreographer.FrameCallback {
    public final Object provider;
    // Time of the last frame, in nanoseconds; 0 before the first.
    public long lastFrameTimeNanos;

    public a_2(Object provider) {
        this.provider = provider;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        lastFrameTimeNanos = frameTimeNanos;
    }
}
