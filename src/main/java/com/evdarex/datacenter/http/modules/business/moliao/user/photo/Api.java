/*
 * Builds user photo album requests. upload, sort and delete send a bare JSON array built from the
 * list argument, while move, list and info send a JSON object of named fields. Every method hands
 * the text to a new HttpBuilder on its fixed path. sort, delete and move use buildOptional and
 * wrap their fieldless bean types in Optional, whereas upload, list and info use build.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.photo;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.MoveBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.SortBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.UploadBean;

import io.reactivex.Single;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>说明：用户相册
 */
public class Api
{
    private static final String PATH_UPLOAD = "/api/user/photo/upload";//上传图片
    private static final String PATH_SORT = "/api/user/photo/sort";//排序
    private static final String PATH_DELETE = "/api/user/photo/delete";//删除照片
    private static final String PATH_MOVE = "/api/user/photo/move";//移动
    private static final String PATH_LIST = "/api/user/photo/list";//列表
    private static final String PATH_INFO = "/api/user/photo/info";//相册信息

    /**
     * 上传图片
     *
     * @param urls 图片地址列表
     */
    public static Single<UploadBean> upload(List<String> urls)
    {
        // The body is an array of the URL strings in list order, e.g. ["a","b"]. A null list
        // throws NullPointerException in the loop, and an empty list sends [].
        JSONArray jsonArr = new JSONArray();
        for (String url : urls)
        {
            jsonArr.put(url);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_UPLOAD)
                .jsonParams(jsonArr.toString())
                .build(UploadBean.class);
    }

    /**
     * 排序
     *
     * @param ids 照片id列表
     */
    public static Single<Optional<SortBean>> sort(List<Long> ids)
    {
        // Ids go into the array in the given order, which is the order sent to the sort path; an
        // empty list sends [].
        JSONArray jsonArr = new JSONArray();
        for (Long id : ids)
        {
            jsonArr.put(id);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_SORT)
                .jsonParams(jsonArr.toString())
                .buildOptional(SortBean.class);
    }

    /**
     * 删除照片
     *
     * @param ids 照片id列表
     */
    public static Single<Optional<DeleteBean>> delete(List<Long> ids)
    {
        // Same array body as sort but posted to the delete path; duplicate ids are sent as given,
        // since nothing is filtered here.
        JSONArray jsonArr = new JSONArray();
        for (Long id : ids)
        {
            jsonArr.put(id);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_DELETE)
                .jsonParams(jsonArr.toString())
                .buildOptional(DeleteBean.class);
    }

    /**
     * 移动
     *
     * @param id    照片id
     * @param index 排列位置
     */
    public static Single<Optional<MoveBean>> move(long id, int index)
    {
        JSONObject jsonObj = new JSONObject();
        try
        {
            // Both fields go into one object, e.g. id 42 and index 0 give {"id":42,"index":0}. A
            // JSONException becomes a failed Single instead of being thrown.
            jsonObj.put("id", id);
            jsonObj.put("index", index);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_MOVE)
                .jsonParams(jsonObj.toString())
                .buildOptional(MoveBean.class);
    }

    /**
     * 列表
     *
     * @param pageNo   页码
     * @param pageSize 分页大小
     * @param userId   用户ID
     */
    public static Single<ListBean> list(int pageNo, int pageSize, long userId)
    {
        JSONObject jsonObj = new JSONObject();
        try
        {
            // pageNo, pageSize and userId are sent unchanged with no range checks, so zero or
            // negative values go out as given.
            jsonObj.put("pageNo", pageNo);
            jsonObj.put("pageSize", pageSize);
            jsonObj.put("userId", userId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_LIST)
                .jsonParams(jsonObj.toString())
                .build(ListBean.class);
    }

    /**
     * 相册信息
     */
    public static Single<InfoBean> info(long userId)
    {
        JSONObject jsonObj = new JSONObject();
        try
        {
            // Only userId is sent; an error while building the object takes the same failed-Single
            // path as move.
            jsonObj.put("userId", userId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_INFO)
                .jsonParams(jsonObj.toString())
                .build(InfoBean.class);
    }
}
