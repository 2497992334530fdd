package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;

import java.util.List;

public class SelfMusicListChangedEvent extends BaseDataEvent<List<ListBean.MusicBean>> {
    public SelfMusicListChangedEvent(List<ListBean.MusicBean> musicList) {
        super(musicList);
    }

    /**
     * The override narrows the inherited return type so callers get the list of music beans without
     * casting it themselves.
     */
    @Override
    public List<ListBean.MusicBean> getData() {
        return super.getData();
    }
}
