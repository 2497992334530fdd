/*
 * Stores two separate TUser lists, players and audiences, for one room. Both stay null until set,
 * and the getters return the stored references.
 */
package com.evdarex.datacenter.repository.beans;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

@Keep
public class VoiceRoomGameGuessOnlineBean {

    private List<TUser> players; // 玩家列表
    private List<TUser> audiences; // 观众列表

    public void setPlayers(List<TUser> players) {
        this.players = players;
    }

    public List<TUser> getPlayers() {
        return players;
    }

    public void setAudiences(List<TUser> audiences) {
        this.audiences = audiences;
    }

    public List<TUser> getAudiences() {
        return audiences;
    }
}
