/*
 * Keeps the search history persisted in MMKV, capped at 20 entries with the newest put in first.
 * Every read and change goes through mDataLock. Each change saves the data and posts
 * SearchHistoryChangedEvent carrying a new SearchHistories built from the cache, so listeners
 * never receive the cached object itself.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.SearchHistoryChangedEvent;
import com.evdarex.datacenter.proxy.beans.SearchHistories;
import com.evdarex.datacenter.utils.MMKVUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryProxy extends BaseProxy {
    private static volatile SearchHistoryProxy sInstance;
    private SearchHistories mData;
    private final Object mDataLock = new Object();

    private SearchHistoryProxy() {
        restore();
    }

    public static SearchHistoryProxy getInstance() {
        if (sInstance == null) {
            synchronized (SearchHistoryProxy.class) {
                if (sInstance == null) {
                    sInstance = new SearchHistoryProxy();
                }
            }
        }
        return sInstance;
    }

    public SearchHistories getHistories() {
        synchronized (mDataLock) {
            // Returns a new SearchHistories built from the cache rather than the cached instance,
            // so callers do not hold the object that later changes mutate.
            return new SearchHistories(mData);
        }
    }

    public void addHistory(String content) {
        synchronized (mDataLock) {
            SearchHistories.SearchHistory history = new SearchHistories.SearchHistory();
            history.setContent(content);
            history.setTime(System.currentTimeMillis());
            mData.unshiftHistory(history);
            List<SearchHistories.SearchHistory> histories = mData.getHistories();
            final int max = 20;
            // Trims from the end. For example, 21 entries keep indices 0 to 19. The subList is
            // copied into a new ArrayList so the stored list is not a view of the old one.
            if (histories.size() > max) {
                mData.setHistories(new ArrayList<>(histories.subList(0, max)));
            }
            save();
            getEventBus().post(new SearchHistoryChangedEvent(new SearchHistories(mData)));
        }
    }

    public void clearHistories() {
        synchronized (mDataLock) {
            // Clearing an already empty history skips both the save and the event.
            if (mData.getHistories().size() == 0) {
                return;
            }
            mData.setHistories(new ArrayList<>());
            save();
            getEventBus().post(new SearchHistoryChangedEvent(new SearchHistories(mData)));
        }
    }

    private void restore() {
        // The default SearchHistories stands in when nothing is stored, so mData is not null when
        // addHistory and clearHistories use it.
        mData = MMKVUtil.getMMKV().decodeParcelable(
                "data_center_search_history",
                SearchHistories.class,
                new SearchHistories());
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_search_history", mData);
    }
}
