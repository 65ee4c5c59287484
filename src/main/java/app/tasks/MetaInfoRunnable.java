/*
 * Defers delivering an AdMetaInfo to an e9 target, calling e9.B for mode 0 and e9.A for any other
 * mode, with both values captured at construction.
 */
package app.tasks;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.e9;

public final class MetaInfoRunnable implements Runnable {
    public final int mode;
    public final e9 target;

    public MetaInfoRunnable(e9 target, AdMetaInfo adMetaInfo, int mode) {
        this.mode = mode;
        this.target = target;
        this.info = adMetaInfo;
    }
    public final AdMetaInfo info;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                e9.B(this.target, this.info);
                break;
            default:
                e9.A(this.target, this.info);
        }
    }
}
