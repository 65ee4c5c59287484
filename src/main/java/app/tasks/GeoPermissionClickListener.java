/*
 * Handles a dialog button press by forwarding a stored WebView GeolocationPermissions callback and
 * origin string, together with the dialog and the pressed button's value, to ib$h.a for mode 0 or
 * ib$h.b otherwise.
 */
package app.tasks;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import com.inmobi.media.ib$h;

public final class GeoPermissionClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public GeoPermissionClickListener(GeolocationPermissions.Callback callback, String s, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.origin = s;
    }
    public final GeolocationPermissions.Callback callback;
    public final String origin;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                ib$h.a(this.callback, this.origin, dialogInterface, i);
                break;
            default:
                ib$h.b(this.callback, this.origin, dialogInterface, i);
                break;
        }
    }
}
