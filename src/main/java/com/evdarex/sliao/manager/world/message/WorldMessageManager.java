/*
 * Loads pages of world chat history and turns them into IM message objects with sender profiles
 * attached. Each loadMessages call goes through an AsyncTaskManager. The load fetches raw records,
 * parses each record's JSON content with Gson, and resolves all senders in one batch lookup. It
 * then wraps each record in a WorldV2TIMMessage, reports the page to the listener and emits it.
 * Records sent from the account "administrator" carry no user.
 */
package com.evdarex.sliao.manager.world.message;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.core.utils.AsyncTaskManager;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.MessageHistoryBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WorldMessageManager {
    /**
     * One listener at a time; setListener replaces it, and null is allowed because the call site
     * checks for it.
     */
    private WorldMessageManagerListener mListener;
    private final AsyncTaskManager mTaskManager = new AsyncTaskManager();

    private static WorldMessageManager sInstance;

    private WorldMessageManager() {}

    public static WorldMessageManager getInstance(){
        if(sInstance == null){
            sInstance = new WorldMessageManager();
        }
        return sInstance;
    }

    /**
     * A null lastMsg sends a null sequence to the repository; count is passed through unchanged.
     */
    public Single<List<V2TIMMessage>> loadMessages(V2TIMMessage lastMsg, int count){
        return mTaskManager.acquire(() -> loadMessagesInternal(lastMsg, count));
    }

    public void setListener(WorldMessageManagerListener listener) {
        mListener = listener;
    }

    /******************************方法*******************************/
    private Single<List<V2TIMMessage>> loadMessagesInternal(V2TIMMessage lastMsg, int count) {
        Long seq = lastMsg == null ? null : lastMsg.getSeq();
        return MoLiaoRepository.getInstance().loadWorldMessages(seq, count)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    // Outer fields are copied by hand; only the content string goes through Gson.
                    List<WorldServerMessageBean> serverMessages = new ArrayList<>(bean.getMessages().size());
                    for(MessageHistoryBean.MessageBean item : bean.getMessages()){
                        WorldServerMessageBean serverMessage = new WorldServerMessageBean();
                        serverMessage.setId(item.getId());
                        // The content is a JSON string whose keys must match ContentBean field
                        // names; a malformed string makes fromJson throw, which errors the whole
                        // page.
                        serverMessage.setContent(new Gson().fromJson(item.getContent(), WorldServerMessageBean.ContentBean.class));
                        serverMessage.setRecall(item.isRecall());
                        serverMessages.add(serverMessage);
                    }
                    return convertServerMessage(serverMessages)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(list -> {
                                // Copying widens the element type, since a List<WorldV2TIMMessage>
                                // cannot be returned as a List<V2TIMMessage>.
                                List<V2TIMMessage> messages = new ArrayList<>(list);
                                if(mListener != null){
                                    // The listener gets the same sequence used for the request and
                                    // the same list instance that is emitted.
                                    mListener.onHistoryMessageLoaded(seq, messages);
                                }
                                return messages;
                            });
                });
    }

    private Single<List<WorldV2TIMMessage>> convertServerMessage(List<WorldServerMessageBean> serverMessages){
        // Empty page: no user lookup is made.
        if(serverMessages.size() == 0){
            return Single.just(new ArrayList<>());
        }

        // The set removes duplicates. For example, five records from two users give two IDs and
        // one batch request.
        Set<Long> uIds = new HashSet<>();
        for(WorldServerMessageBean item : serverMessages){
            if(!"administrator".equals(item.getContent().getFrom_Account())){
                uIds.add(IDConverterUtil.getUserIdByIMId(item.getContent().getFrom_Account()));
            }
        }
        // Every sender is "administrator", so every message gets a null user without a lookup.
        if(uIds.size() == 0){
            List<WorldV2TIMMessage> messages = new ArrayList<>(serverMessages.size());
            for(WorldServerMessageBean item : serverMessages){
                messages.add(new WorldV2TIMMessage(item, null));
            }
            return Single.just(messages);
        } else {
            return UserRepository.getInstance()
                    .getUserInfosPreferLocal(new ArrayList<>(uIds))
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(tUsers -> {
                        // Keyed by user ID; a sender missing from the result gets null from get
                        // and so looks like an administrator message.
                        Map<Long, TUser> uidUserMap = new HashMap<>(tUsers.size());
                        for(TUser tUser : tUsers){
                            uidUserMap.put(tUser.getUserId(), tUser);
                        }
                        List<WorldV2TIMMessage> messages = new ArrayList<>(serverMessages.size());
                        // Output keeps the server's record order, whatever order the users came
                        // back in.
                        for(WorldServerMessageBean item : serverMessages){
                            TUser tUser;
                            if("administrator".equals(item.getContent().getFrom_Account())){
                                tUser = null;
                            } else {
                                tUser = uidUserMap.get(IDConverterUtil.getUserIdByIMId(item.getContent().getFrom_Account()));
                            }
                            WorldV2TIMMessage message = new WorldV2TIMMessage(item, tUser);
                            messages.add(message);
                        }
                        return messages;
                    });
        }
    }

    /******************************内部类*******************************/
    public interface WorldMessageManagerListener{
        void onHistoryMessageLoaded(@Nullable Long lastSeq, List<V2TIMMessage> messages);
    }
}
