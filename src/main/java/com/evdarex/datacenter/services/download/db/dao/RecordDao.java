/*
 * Room queries on the record table beyond BaseDao's generic operations: delete one row by primary
 * key, and fetch one row by url.
 */
package com.evdarex.datacenter.services.download.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.evdarex.datacenter.db.dao.BaseDao;
import com.evdarex.datacenter.services.download.db.entity.TRecord;

@Dao
public interface RecordDao extends BaseDao<TRecord> {
    @Query("DELETE FROM record WHERE record.id = :id")
    int deleteById(long id);

    @Query("SELECT * FROM record WHERE url == :url")
    TRecord selectByUrl(String url);
}
