/*
 * Final wrapper that passes a SearchHistories object to the BaseDataEvent constructor and adds
 * nothing.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.SearchHistories;

public final class SearchHistoryChangedEvent extends BaseDataEvent<SearchHistories> {
    public SearchHistoryChangedEvent(SearchHistories data) {
        super(data);
    }
}
