// Stand-in for Room CursorUtil, which this build does not have: only what AppDataHolder's library branch uses.
package workutil;

import android.database.Cursor;

public final class CursorHelper {
    private CursorHelper() {
    }

    public static int columnIndexOrThrow(Cursor cursor, String name) {
        return cursor.getColumnIndexOrThrow(name);
    }
}
