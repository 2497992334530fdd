/*
 * Wraps the three personal photo endpoints. Each method puts its single argument into a parameter
 * map, then passes the path and the map to a fresh HttpBuilder and returns a Single that emits the
 * parsed reply. delete wraps its result in Optional, which matches its empty string reply, while
 * upload and list call build directly.
 */
package com.evdarex.datacenter.http.modules.base.user.photo;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.photo.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.base.user.photo.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.photo.beans.UploadBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class Api {
    private static final String PATH_UPLOAD = "/api/user/photo/upload";
    private static final String PATH_DELETE = "/api/user/photo/delete";
    private static final String PATH_LIST = "/api/user/photo/list";

    /**
     * <pre>
     * 上传个人照片
     * * Request
     * * param	String	url 照片URL	required
     * </pre>
     */
    public static Single<UploadBean> upload(String url) {
        // A new map is made on each call, so calls never share parameters.
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        return HttpBuilder.newInstance()
                .url(PATH_UPLOAD)
                .params(params)
                .build(UploadBean.class);
    }

    /**
     * <pre>
     * * 删除个人照片
     * * Request
     * * param	number	id 照片主ID	required
     * * Response
     * * String	空
     * </pre>
     */
    public static Single<Optional<DeleteBean>> delete(long id) {
        // The key is id, the photo's own ID, not a user ID.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }


    /**
     * <pre>
     * * 个人照片列表
     * * Request
     * * param	number	userId 用户编号
     * </pre>
     */
    public static Single<ListBean> list(long userId) {
        // Unlike the paged music list, this sends no lastId or pageSize, so the client does not
        // page the reply.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }

}
