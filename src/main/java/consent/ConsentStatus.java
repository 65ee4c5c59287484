/*
 * Lists three consent states: unknown, not required and required.
 */
package consent;

import androidx.annotation.RecentlyNonNull;

public enum ConsentStatus {

    @RecentlyNonNull
    UNKNOWN,

    @RecentlyNonNull
    NOT_REQUIRED,

    @RecentlyNonNull
    REQUIRED
}
