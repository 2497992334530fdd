/*
 * Front for the search history kept by SearchHistoryProxy. Reads, additions and clearing go
 * straight to the proxy. The constructor subscribes to the proxy's bus, so each change the proxy
 * announces is reposted on this repository's own bus for listeners.
 */
package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.SearchHistoryChangedEvent;
import com.evdarex.datacenter.proxy.SearchHistoryProxy;
import com.evdarex.datacenter.proxy.beans.SearchHistories;

import org.greenrobot.eventbus.Subscribe;

public class SearchHistoryRepository extends BaseRepository {
    /**
     * volatile so that the unlocked check in getInstance sees a fully built instance.
     */
    private static volatile SearchHistoryRepository sInstance;
    private SearchHistoryRepository() {
        SearchHistoryProxy.getInstance().getEventBus().register(this);
    }

    public static SearchHistoryRepository getInstance() {
        if (sInstance == null) {
            synchronized (SearchHistoryRepository.class) {
                if (sInstance == null) {
                    sInstance = new SearchHistoryRepository();
                }
            }
        }
        return sInstance;
    }

    public SearchHistories getHistories() {
        return SearchHistoryProxy.getInstance().getHistories();
    }

    public void addHistory(String content) {
        SearchHistoryProxy.getInstance().addHistory(content);
    }

    public void clearHistories() {
        SearchHistoryProxy.getInstance().clearHistories();
    }

    /**
     * Re-posts the proxy's change event unchanged on this repository's own bus.
     */
    @Subscribe
    public void onSearchHistoryChanged(SearchHistoryChangedEvent event) {
        getEventBus().post(event);
    }
}
