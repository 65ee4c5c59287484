// Stand-in for the nullness marker that the Android SDK's android.jar carries (not in the runtime
// jar that Robolectric serves); consent/ConsentStatus marks its values with it. No app logic.
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
