package com.evdarex.datacenter.http.modules.base.user.music;

import android.text.TextUtils;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.music.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.music.beans.UploadBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class Api {
    private static final String PATH_MUSIC_UPLOAD = "/api/user/music/upload";
    private static final String PATH_MUSIC_DELETE = "/api/user/music/delete";
    private static final String PATH_MUSIC_LIST = "/api/user/music/list";

    /**
     * <pre>
     * * 用户音乐上传
     * * 上传音乐
     * * Request
     * * param	string	name 音乐名	required
     * * param	string	singer 歌手名	optional
     * * param	number	duration 时长	required
     * * param	string	url 声音地址	required
     * </pre>
     */
    public static Single<Optional<UploadBean>> musicUpload(String name, String singer, int duration, String url) {
        // HashMap gives no fixed parameter order, so the server must not depend on it.
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        // An empty or null singer is left out entirely because the server treats it as optional.
        if (!TextUtils.isEmpty(singer))
            params.put("singer", singer);
        // Duration is sent as an int; the unit is whatever the server expects.
        params.put("duration", duration);
        params.put("url", url);
        // Optional result because the server replies with an empty body on success.
        return HttpBuilder.newInstance()
                .url(PATH_MUSIC_UPLOAD)
                .params(params)
                .buildOptional(UploadBean.class);
    }


    /**
     * <pre>
     * 用户音乐删除
     * * 删除音乐
     * * Request
     * * param	number	musicId 音乐编号	required
     * * response	Object	空 -
     * </pre>
     */
    public static Single<Optional<DeleteBean>> musicDelete(long musicId) {
        // Optional result because the server replies with an empty body on success.
        Map<String, Object> params = new HashMap<>();
        params.put("musicId", musicId);
        return HttpBuilder.newInstance()
                .url(PATH_MUSIC_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }


    /**
     * <pre>
     * 用户音乐列表
     * * 返回自己的音乐列表
     * * Request
     * * param	number	lastId 上一条编号
     * * param	number	pageSize 分页大小
     * </pre>
     */
    public static Single<ListBean> musicList(Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        // Null lastId requests the first page; pass the last item's id from the previous page to
        // get the next one.
        if (lastId != null)
            params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        // Unlike upload and delete, this uses build, so a missing body is not wrapped in an
        // Optional.
        return HttpBuilder.newInstance()
                .url(PATH_MUSIC_LIST)
                .params(params)
                .build(ListBean.class);
    }
}
