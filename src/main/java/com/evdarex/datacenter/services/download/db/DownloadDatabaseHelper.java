/*
 * Lazily created process-wide singleton that passes DownloadDatabase.class to BaseDatabaseHelper.
 */
package com.evdarex.datacenter.services.download.db;

import com.evdarex.datacenter.db.BaseDatabaseHelper;

public class DownloadDatabaseHelper extends BaseDatabaseHelper<DownloadDatabase>
{
    /**
     * volatile is needed for the double-checked locking below, so another thread never sees a
     * partly constructed instance.
     */
    private static volatile DownloadDatabaseHelper sInstance;

    private DownloadDatabaseHelper()
    {
        super(DownloadDatabase.class);
    }

    public static DownloadDatabaseHelper getInstance()
    {
        if (sInstance == null)
        {
            synchronized (DownloadDatabaseHelper.class)
            {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (sInstance == null)
                {
                    sInstance = new DownloadDatabaseHelper();
                }
            }
        }
        return sInstance;
    }
}
