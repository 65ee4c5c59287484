// Stand-in for Play Billing logger transport sink, which this build does not have: only what AppDataHolder's library branch uses.
package services;

import androidx.appcompat.widget.w2;

import com.google.android.gms.internal.play_billing.zzhl;

public final class LogSink {
    public w2 transport;
    public boolean disabled;

    public void log(zzhl event) {
        if (disabled || transport == null) {
            return;
        }
        transport.send(event);
    }
}
