/*
 * Room database at schema version 2 whose single table holds TRecord rows, reached only through
 * the RecordDao it exposes.
 */
package com.evdarex.datacenter.services.download.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.evdarex.datacenter.services.download.db.dao.RecordDao;
import com.evdarex.datacenter.services.download.db.entity.TRecord;

@Database(entities = {TRecord.class}, version=2)
public abstract class DownloadDatabase extends RoomDatabase
{
    public abstract RecordDao recordDao();
}
