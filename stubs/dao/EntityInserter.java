// Stand-in for Room's EntityInsertionAdapter (androidx.room:room-runtime) of WorkManager's DAOs. No app logic; only the members CallbackAdapter's library branches use.
package dao;

import database.RoomDatabase;

public class EntityInserter {
    public final RoomDatabase database;
    public final int kind;

    public EntityInserter(RoomDatabase database, int kind) {
        this.database = database;
        this.kind = kind;
    }

    /** WorkManager's entity tables do not exist in this build; nothing is written. */
    public void insert(WorkEntity entity) {
    }
}
