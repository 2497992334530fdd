/*
 * Singleton that wraps access to the conversation table in RxJava Singles. Each method does its
 * DatabaseHelper work only when subscribed, and on the io scheduler. getById emits the row wrapped
 * in Optional. setVideoTipClosed upserts a conversation built from just the id and the flag, then
 * emits true.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TConversation;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

public class ConversationProxy extends BaseProxy {
    private static volatile ConversationProxy sInstance;

    private ConversationProxy() {
    }

    public static ConversationProxy getInstance() {
        if (sInstance == null) {
            synchronized (ConversationProxy.class) {
                if (sInstance == null) {
                    sInstance = new ConversationProxy();
                }
            }
        }
        return sInstance;
    }

    public Single<Optional<TConversation>> getById(String id) {
        // The row is wrapped because a Single cannot emit null, so a missing conversation still
        // gives a success value instead of an error.
        return Single.create((SingleOnSubscribe<Optional<TConversation>>) emitter ->
                emitter.onSuccess(Optional.ofNullable(DatabaseHelper.getInstance().doDB(db -> db.conversationDao().selectById(id)))))
                .subscribeOn(Schedulers.io());
    }

    public Single<Boolean> setVideoTipClosed(String id, boolean videoTipClosed) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            DatabaseHelper.getInstance().doDB(db -> db.conversationDao().addOrUpdateList(Collections.singletonList(
                    new TConversation(id, videoTipClosed))));
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }
}
