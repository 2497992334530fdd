/*
 * Write operations shared by the DAOs: single and batch insert, upsert, delete and update,
 * returning row ids or affected-row counts.
 */
package com.evdarex.datacenter.db.dao;

import java.util.List;

public interface BaseDao<T> {

    long insert(T item);

    List<Long> insert(List<T> items);

    List<Long> addOrUpdateList(List<T> items);

    int delete(T item);

    int delete(List<T> items);

    int update(T item);

    int update(List<T> items);
}
