/*
 * A Parcelable list of search history entries, each holding a content string and a long time. New
 * entries go to the front through unshiftHistory, and the copy constructor makes an independent
 * deep copy. The Parcel form writes the entries as a typed array, which the private constructor
 * reads back in the same order.
 */
package com.evdarex.datacenter.proxy.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchHistories implements Parcelable {
    private List<SearchHistory> histories;

    public static class SearchHistory implements Parcelable {
        private String content;
        private long time;

        public SearchHistory() {
        }

        /**
         * Copies both fields; the String is immutable, so the copy shares nothing mutable with
         * source.
         */
        public SearchHistory(SearchHistory source) {
            this.content = source.content;
            this.time = source.time;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }

        private SearchHistory(Parcel in) {
            // The read order must match writeToParcel: the string first, then the long.
            content = in.readString();
            time = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            dest.writeLong(time);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SearchHistory> CREATOR = new Creator<SearchHistory>() {
            @Override
            public SearchHistory createFromParcel(Parcel in) {
                return new SearchHistory(in);
            }

            @Override
            public SearchHistory[] newArray(int size) {
                return new SearchHistory[size];
            }
        };
    }

    public SearchHistories() {
        this.histories = new ArrayList<>();
    }

    public SearchHistories(SearchHistories source) {
        this.histories = new ArrayList<>();
        // Each entry is copied too, so changing a copied SearchHistory does not touch the source.
        // A null source, or a source whose list is null, throws here.
        for (SearchHistory history : source.histories) {
            this.histories.add(new SearchHistory(history));
        }
    }

    public void setHistories(List<SearchHistory> histories) {
        this.histories = histories;
    }

    public void unshiftHistory(SearchHistory history) {
        // Inserts at index 0, so the newest entry comes first: [A, B] followed by unshift C gives
        // [C, A, B]. There is no duplicate check or size limit, and the list must be mutable.
        this.histories.add(0, history);
    }

    public List<SearchHistory> getHistories() {
        return histories;
    }

    private SearchHistories(Parcel in) {
        SearchHistory[] historys = in.createTypedArray(SearchHistory.CREATOR);
        if (historys == null) {
            histories = new ArrayList<>();
        } else {
            // Wrapped in a new ArrayList because Arrays.asList is fixed-size, and unshiftHistory
            // must still be able to add to the list.
            histories = new ArrayList<>(Arrays.asList(historys));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        SearchHistory[] historys = new SearchHistory[histories.size()];
        histories.toArray(historys);
        dest.writeTypedArray(historys, flags);
    }

    public static final Creator<SearchHistories> CREATOR = new Creator<SearchHistories>() {
        @Override
        public SearchHistories createFromParcel(Parcel in) {
            return new SearchHistories(in);
        }

        @Override
        public SearchHistories[] newArray(int size) {
            return new SearchHistories[size];
        }
    };
}
