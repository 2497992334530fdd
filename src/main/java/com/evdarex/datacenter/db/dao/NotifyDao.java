package com.evdarex.datacenter.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.evdarex.datacenter.db.entity.TNotify;

import java.util.List;

/**
 * Room DAO for the `notify` table. Base CRUD methods come from BaseDao.
 */
@Dao
public interface NotifyDao extends BaseDao<TNotify> {
    @Query("SELECT * FROM notify WHERE id = :id")
    TNotify selectById(long id);

    @Query("DELETE FROM notify WHERE id = :id")
    int deleteById(long id);

    /**
     * Reads the row before deleting it so the caller gets the removed data. The read and the
     * delete are not in one transaction.
     */
    default TNotify deleteByIdReturnDeleted(long id) {
        TNotify existed = selectById(id);
        if (existed != null) {
            deleteById(id);
            return existed;
        } else {
            return null;
        }
    }

    /**
     * Pages by id, newest first. An empty types list matches no rows.
     */
    @Query(
            "SELECT * " +
                    "FROM notify " +
                    "WHERE type IN (:types) AND id < :lastId " +
                    "ORDER BY id DESC " +
                    "LIMIT :size"
    )
    List<TNotify> selectByTypesPage(List<Integer> types, long lastId, int size);


    @Query(
            "SELECT * " +
                    "FROM notify " +
                    "WHERE type IN (:types) " +
                    "ORDER BY id DESC " +
                    "LIMIT 1"
    )
    TNotify selectLastByTypes(List<Integer> types);

    /**
     * Returns the number of rows touched, including rows that were already read.
     */
    @Query(
            "UPDATE notify " +
                    "SET isRead = 1 " +
                    "WHERE type IN (:types)"
    )
    int markNotifyReadedByTypes(List<Integer> types);

    @Query(
            "SELECT count(*) " +
                    "FROM notify " +
                    "WHERE type IN (:types) AND isRead = 0"
    )
    int getUnreadNotifyCountByTypes(List<Integer> types);

    @Query(
            "DELETE " +
                    "FROM notify " +
                    "WHERE type IN (:types)"
    )
    int deleteNotifyByTypes(List<Integer> types);

    /**
     * Returns the updated row, or null when the id does not exist, in which case nothing is
     * written.
     */
    default TNotify markNotifyReaded(long id) {
        TNotify itemInDb = selectById(id);
        if (itemInDb != null) {
            itemInDb.setRead(true);
            update(itemInDb);
        }
        return itemInDb;
    }
}
