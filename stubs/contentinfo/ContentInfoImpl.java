// Stand-in for InputContentInfoCompat.InputContentInfoCompatImpl, which this build does not have: only what AppDataHolder's library branch uses.
package contentinfo;

import android.content.ClipDescription;
import android.net.Uri;

public interface ContentInfoImpl {
    Object getContentInfo();

    Uri getContentUri();

    void requestPermission();

    Uri getLinkUri();

    ClipDescription getDescription();
}
