/*
 * Holds one banner entry, made of an image resource, a title and a position, and builds the fixed
 * list of two such entries.
 */
package com.evdarex.sliao.ui.room.model.beans;

import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.R;

import java.util.ArrayList;
import java.util.List;

public class RoomBannerBean {
    public Integer imageRes;
    public String title;
    public Integer index;

    public RoomBannerBean(Integer imageRes, String title, Integer index) {
        this.imageRes = imageRes;
        this.title = title;
        this.index = index;
    }

    public Integer getImageRes() {
        return imageRes;
    }

    public void setImageRes(Integer imageRes) {
        this.imageRes = imageRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns a new list on every call; titles are looked up through the application held by
     * Utils, so that must be initialized first, and each index equals the entry's position in the
     * list, 0 then 1.
     */
    public static List<RoomBannerBean> getBannerData(){
        List<RoomBannerBean> data = new ArrayList<>();
        data.add(new RoomBannerBean(R.mipmap.app_room_game_banner_egg, Utils.getApp().getString(R.string.app_room_games_egg), 0));
        data.add(new RoomBannerBean(R.mipmap.app_room_game_baner_box, Utils.getApp().getString(R.string.app_room_games_box), 1));
        return data;
    }
}
