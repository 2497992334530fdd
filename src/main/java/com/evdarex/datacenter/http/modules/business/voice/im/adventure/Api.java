/*
 * Sends requests to the six dare paths under the chat club API: templates, play, and the undone,
 * submit, info and users task paths. Each method copies its arguments into a fresh HashMap keyed
 * by the server field names, passes that map and one path constant to a new HttpBuilder, and
 * returns a Single. templates, taskUndone and taskInfo map the reply to a bean with build, while
 * play, taskSubmit and taskUsers use buildOptional and yield an Optional. No state is shared
 * between calls.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.adventure;

import android.text.TextUtils;

import com.evdarex.core.Optional;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.PlayBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskSubmitBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskUndoneBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskUsersBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TemplatesBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {
    private static final String PATH_TEMPLATES = "/api/chat/club/dare/templates";
    private static final String PATH_PLAY = "/api/chat/club/dare/play";
    private static final String PATH_TASK_UNDONE = "/api/chat/club/dare/task/undone";
    private static final String PATH_TASK_SUBMIT = "/api/chat/club/dare/task/submit";
    private static final String PATH_TASK_INFO = "/api/chat/club/dare/task/info";
    private static final String PATH_TASK_USERS = "/api/chat/club/dare/task/users";

    public static Single<TemplatesBean> templates(@Constants.GameType int gameType){
        Map<String,Object> params = new HashMap<>();
        params.put("gameType",gameType);
        return HttpBuilder.newInstance()
                .url(PATH_TEMPLATES)
                .params(params)
                .build(TemplatesBean.class);
    };

    /**
     * Every argument is put into the map unconditionally, and HashMap keeps a null taskContent as
     * a null entry rather than dropping the key.
     */
    public static Single<Optional<PlayBean>> play(long groupId,int giftNum,int packetNum,int punishNum,int taskType,String taskContent,int gameType){
        Map<String,Object> params = new HashMap<>();
        params.put("groupId",groupId);
        params.put("giftNum",giftNum);
        params.put("packetNum",packetNum);
        params.put("punishNum",punishNum);
        params.put("taskType",taskType);
        params.put("taskContent",taskContent);
        params.put("gameType",gameType);
        return HttpBuilder.newInstance()
                .url(PATH_PLAY)
                .params(params)
                .buildOptional(PlayBean.class);
    };

    /**
     * Keyed by groupId, like play, whereas taskInfo and taskUsers are keyed by packetId.
     */
    public static Single<TaskUndoneBean> taskUndone(long groupId){
        Map<String,Object> params = new HashMap<>();
        params.put("groupId",groupId);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_UNDONE)
                .params(params)
                .build(TaskUndoneBean.class);
    };

    public static Single<Optional<TaskSubmitBean>> taskSubmit(long dareId,String desc,List<String> urls){
        Map<String,Object> params = new HashMap<>();
        params.put("dareId",dareId);
        // TextUtils.isEmpty is true for both null and a zero-length string, so in either case the
        // desc key is left out of the map instead of being sent blank.
        if(!TextUtils.isEmpty(desc)){
            params.put("desc",desc);
        }
        // Unlike desc, urls is always added; CommonUtil turns the list into a single string before
        // it goes into the map.
        params.put("urls", CommonUtil.stringArray2JsonString(urls));
        return HttpBuilder.newInstance()
                .url(PATH_TASK_SUBMIT)
                .params(params)
                .buildOptional(TaskSubmitBean.class);
    };

    /**
     * Looks the task up by packetId rather than by the dareId that taskSubmit uses.
     */
    public static Single<TaskInfoBean> taskInfo(long packetId){
        Map<String,Object> params = new HashMap<>();
        params.put("packetId",packetId);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_INFO)
                .params(params)
                .build(TaskInfoBean.class);
    };

    /**
     * Takes the same single packetId parameter as taskInfo but returns its result inside an
     * Optional.
     */
    public static Single<Optional<TaskUsersBean>> taskUsers(long packetId){
        Map<String,Object> params = new HashMap<>();
        params.put("packetId",packetId);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_USERS)
                .params(params)
                .buildOptional(TaskUsersBean.class);
    };

}
