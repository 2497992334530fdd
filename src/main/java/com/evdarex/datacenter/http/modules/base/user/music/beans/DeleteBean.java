package com.evdarex.datacenter.http.modules.base.user.music.beans;

public class DeleteBean {
    //STRING	空
}
