/*
 * Supplies one lazily created, process-wide helper bound to the Room Database class.
 */
package com.evdarex.datacenter.db;

/**
 * Holds the per-user database; it is opened under the user's id at login and closed at logout.
 */
public class DatabaseHelper extends BaseDatabaseHelper<Database> {
    /**
     * volatile lets the unlocked check see a fully built instance; the locked recheck stops two
     * threads from each creating one.
     */
    private static volatile DatabaseHelper sInstance;

    private DatabaseHelper() {
        super(Database.class);
    }

    public static DatabaseHelper getInstance() {
        if (sInstance == null) {
            synchronized (DatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new DatabaseHelper();
                }
            }
        }
        return sInstance;
    }
}
