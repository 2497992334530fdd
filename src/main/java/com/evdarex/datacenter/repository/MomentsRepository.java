/*
 * Repository singleton for moments that creates, lists, deletes and likes moments, comments and
 * replies through remote Api calls, and posts a local event on its own event bus after each
 * successful write so that observers can update without refetching. Media moments first upload
 * files through the IUploader service and then create the moment with the returned URLs. Most
 * chains switch to the Android main thread before posting events. Interaction notices (likes,
 * comments, replies) arrive through handleNotify, are stored through InteractiveProxy, and are
 * later resolved into display beans by batching id lookups and zipping the results. Events from
 * InteractiveProxy's bus are relayed or resolved and then re-posted on this repository's bus.
 */
package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TInteractive;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.CommentCreatedEvent;
import com.evdarex.datacenter.event.CommentDeletedEvent;
import com.evdarex.datacenter.event.InteractiveAddedEvent;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MomentCreatedEvent;
import com.evdarex.datacenter.event.MomentDeletedEvent;
import com.evdarex.datacenter.event.MomentLikeEvent;
import com.evdarex.datacenter.event.ReplyCreatedEvent;
import com.evdarex.datacenter.event.ReplyDeletedEvent;
import com.evdarex.datacenter.event.ResolvedInteractiveAddedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.Api;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.CountBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.HomeBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.LikeListBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.AudioBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateParamsBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.ImageBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.VideoBean;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.InteractiveCommentNotify;
import com.evdarex.datacenter.notify.InteractiveLikeMomentNotify;
import com.evdarex.datacenter.notify.InteractiveReplyCommentNotify;
import com.evdarex.datacenter.notify.InteractiveReplyReplyNotify;
import com.evdarex.datacenter.proxy.InteractiveProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.proxy.UserSettingInfoProxy;
import com.evdarex.datacenter.repository.beans.MomentCommentAndReplyListBean;
import com.evdarex.datacenter.repository.beans.MomentInfoBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveBaseBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveCommentBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveLikeMomentBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveReplyCommentBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveReplyReplyBean;
import com.evdarex.datacenter.repository.beans.MomentLikeListBean;
import com.evdarex.datacenter.repository.beans.UploadInfoAudioBean;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements INotifyHandler so that the constructor can register it with VerifyRepository, and
 * receives the pushed interaction notices in handleNotify.
 */
public class MomentsRepository extends BaseRepository implements INotifyHandler {
    private static final String TAG = MomentsRepository.class.getSimpleName();

    /**
     * Volatile is required for the double-checked locking in getInstance, so that another thread
     * never sees a reference to a half-constructed instance.
     */
    private static volatile MomentsRepository sInstance;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both passed the first check from each building an instance and
     * registering it twice.
     */
    public static MomentsRepository getInstance() {
        if (sInstance == null) {
            synchronized (MomentsRepository.class) {
                if (sInstance == null) {
                    sInstance = new MomentsRepository();
                }
            }
        }
        return sInstance;
    }

    private MomentsRepository() {
        InteractiveProxy.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    /**
     * Uses the imported moliao Api rather than the voice Api used by most other methods. It
     * applies no observeOn, so the result arrives on whatever thread the Api emits on.
     */
    public Single<HomeBean> getUserHomeMoments(long userId) {
        return Api.home(userId);
    }

    /**
     * Direct pass-through to the moliao Api with no thread switch and no event.
     */
    public Single<CountBean> getUserMomentCount(long userId) {
        return Api.count(userId);
    }

    /**
     * Text moments use type 0, the same code as image moments, but with an empty image array
     * rather than null. For example, content "hi" gives params {type 0, content "hi", images
     * length 0}.
     */
    public Single<CreateBean> createTextMoment(String content) {
        CreateParamsBean bean = new CreateParamsBean();
        bean.setType(0);
        bean.setContent(content);
        bean.setImages(new ImageBean[0]);

        // observeOn comes before map so that onMomentCreated, and the MomentCreatedEvent it posts,
        // runs on the main thread.
        return com.evdarex.datacenter.http.modules.business.voice.moment.content.Api.create(bean)
                .observeOn(AndroidSchedulers.mainThread())
                .map(createBean -> {
                    onMomentCreated(bean, createBean);
                    return createBean;
                });
    }

    /**
     * Uploads every image first, then pairs the i-th returned URL with the i-th input's width and
     * height. For example, images of 100x200 and 300x400 with URLs [u0, u1] give beans[0] = {u0,
     * 100, 200} and beans[1] = {u1, 300, 400}. The code relies on the uploader returning URLs in
     * input order.
     */
    public Single<CreateBean> createImageMoment(String content, List<UploadInfoImageBean> images) {
        return CentralHub.getService(IUploader.class).upload(images, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(list -> {
                    CreateParamsBean bean = new CreateParamsBean();
                    bean.setType(0);
                    bean.setContent(content);
                    // The array is sized from the input list. If the upload result holds fewer
                    // URLs, list.get(i) throws inside flatMap and the returned Single fails
                    // without creating a moment.
                    ImageBean[] beans = new ImageBean[images.size()];
                    for (int i = 0, size = images.size(); i < size; ++i) {
                        UploadInfoImageBean imageInfo = images.get(i);
                        ImageBean imageBean = new ImageBean();
                        imageBean.setUrl(list.get(i));
                        imageBean.setWidth(imageInfo.getWidth());
                        imageBean.setHeight(imageInfo.getHeight());
                        beans[i] = imageBean;
                    }
                    bean.setImages(beans);

                    // The create call gets its own observeOn because flatMap subscribes to a new
                    // Single whose result may come back on another thread, and the event must
                    // still be posted on the main thread.
                    return com.evdarex.datacenter.http.modules.business.voice.moment.content.Api.create(bean)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(createBean -> {
                                onMomentCreated(bean, createBean);
                                return createBean;
                            });
                });
    }

    /**
     * Video moments use type 1 with an empty image array. The VideoBean takes the uploaded URL
     * plus width, height and duration from the input bean.
     */
    public Single<CreateBean> createVideoMoment(String content, UploadInfoVideoBean video) {
        return CentralHub.getService(IUploader.class).upload(video, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(url -> {
                    CreateParamsBean params = new CreateParamsBean();
                    params.setType(1);
                    params.setContent(content);
                    params.setImages(new ImageBean[0]);
                    VideoBean videoBean = new VideoBean();
                    videoBean.setUrl(url);
                    videoBean.setWidth(video.getWidth());
                    videoBean.setHeight(video.getHeight());
                    videoBean.setDuration(video.getDuration());
                    params.setVideo(videoBean);

                    return com.evdarex.datacenter.http.modules.business.voice.moment.content.Api.create(params)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(createBean -> {
                                // Overwrites the caller's video bean path with the remote URL, but
                                // only after the create succeeds. If the upload or the create
                                // fails, the bean keeps its original path.
                                video.setPath(url);
                                onMomentCreated(params, createBean);
                                return createBean;
                            });
                });
    }

    /**
     * Audio moments use type 2 with an empty image array. The AudioBean carries only URL and
     * duration, with no dimensions.
     */
    public Single<CreateBean> createAudioMoment(String content, UploadInfoAudioBean audio) {
        return CentralHub.getService(IUploader.class).upload(audio, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(url -> {
                    CreateParamsBean params = new CreateParamsBean();
                    params.setType(2);
                    params.setContent(content);
                    params.setImages(new ImageBean[0]);
                    AudioBean audioBean = new AudioBean();
                    audioBean.setUrl(url);
                    audioBean.setDuration(audio.getDuration());
                    params.setAudio(audioBean);

                    return com.evdarex.datacenter.http.modules.business.voice.moment.content.Api.create(params)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(createBean -> {
                                // As in createVideoMoment, the caller's audio bean path becomes
                                // the uploaded URL only after the moment is created.
                                audio.setPath(url);
                                onMomentCreated(params, createBean);
                                return createBean;
                            });
                });
    }

    /**
     * Builds the new moment locally from the request params and the server-assigned content id,
     * with zero like and comment counts and not-liked state, so that observers can show it without
     * fetching it. If the local self user info is null, no event is posted, but the caller still
     * receives the CreateBean.
     */
    private void onMomentCreated(CreateParamsBean params, CreateBean createBean) {
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo != null) {
            DetailBean bean = new DetailBean();
            bean.setUser(selfUserInfo);
            bean.setId(createBean.getContentId());
            bean.setType(params.getType());
            bean.setContent(params.getContent());
            bean.setImages(params.getImages());
            bean.setVideo(params.getVideo());
            bean.setAudio(params.getAudio());
            // The timestamp comes from CommonRepository's server time, not the device clock.
            bean.setTime(CommonRepository.getInstance().getServerTime());
            bean.setLikeNum(0);
            bean.setCommentNum(0);
            bean.setIsLike(false);

            MomentInfoBean momentInfo = new MomentInfoBean();
            momentInfo.setContent(bean);

            //动态发布成功，通知观察者
            getEventBus().post(new MomentCreatedEvent(momentInfo));
        }
    }

    /**
     * MomentDeletedEvent is posted only when the delete call succeeds. On failure, map is skipped
     * and the error goes to the subscriber. The Optional result is passed through unchanged.
     */
    public Single<Optional<DeleteBean>> deleteMoment(long momentId) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.content.Api.delete(momentId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(optional -> {
                    getEventBus().post(new MomentDeletedEvent(momentId));
                    return optional;
                });
    }

    /**
     * The event carries the requested isLike flag, not a value read back from the response, and is
     * posted only after a successful call.
     */
    public Single<Optional<LikeBean>> likeMoment(long momentId, boolean isLike) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.content.Api.like(momentId, isLike)
                .observeOn(AndroidSchedulers.mainThread())
                .map(optional -> {
                    getEventBus().post(new MomentLikeEvent(momentId, isLike));
                    return optional;
                });
    }

    /**
     * Wraps each returned DetailBean in a MomentInfoBean, keeping server order. An empty page
     * yields Collections.emptyList(), which is immutable, whereas a non-empty page yields a
     * mutable ArrayList. Callers that add to the result must allow for this.
     */
    public Single<List<MomentInfoBean>> getUserMomentList(long userId, Long lastId, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.content.Api.list(userId, lastId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> {
                    if (response.getContents().length == 0) {
                        return Collections.emptyList();
                    } else {
                        List<MomentInfoBean> list = new ArrayList<>(response.getContents().length);
                        for (DetailBean content : response.getContents()) {
                            MomentInfoBean momentInfo = new MomentInfoBean();
                            momentInfo.setContent(content);
                            list.add(momentInfo);
                        }
                        return list;
                    }
                });
    }

    /**
     * Two requests run in sequence: first the page of recommended moments, then a heartbeat status
     * query for the distinct authors on that page. Each moment is flagged canHeartbeat when its
     * author id appears in status.getUsers().
     */
    public Single<List<MomentInfoBean>> getRecommendMomentList(int pageNo, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.content.Api.recommend(pageNo, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> {
                    if (response.getContents().length == 0) {
                        // Returns a mutable empty list and makes no status request when the page
                        // is empty.
                        return Single.just(new ArrayList<MomentInfoBean>());
                    } else {
                        // The HashSet removes repeated authors, so each user id is sent once. For
                        // moments by users 5, 5 and 7, the request holds {5, 7}. If the status
                        // returns [7], the flags come out false, false, true.
                        Set<Long> userIds = new HashSet<>();
                        for (DetailBean item : response.getContents()) {
                            userIds.add(item.getUser().getUserId());
                        }
                        // The inner map has no observeOn, so the final list is emitted on whatever
                        // thread the status call emits on, not necessarily the main thread.
                        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.status(new ArrayList<>(userIds))
                                .map(status -> {
                                    Set<Long> heartbeatUserIds = new HashSet<>(status.getUsers());
                                    List<MomentInfoBean> list = new ArrayList<>(response.getContents().length);
                                    for (DetailBean item : response.getContents()) {
                                        MomentInfoBean momentInfo = new MomentInfoBean();
                                        momentInfo.setContent(item);
                                        momentInfo.setCanHeartbeat(heartbeatUserIds.contains(item.getUser().getUserId()));
                                        list.add(momentInfo);
                                    }
                                    return list;
                                });
                    }
                });
    }

    /**
     * Same flow as getRecommendMomentList, but it pages by lastId through the moliao Api, whose
     * contents is a List rather than an array. Hence size() replaces length.
     */
    public Single<List<MomentInfoBean>> getFocusMomentList(Long lastId, int pageSize) {
        return Api.focus(lastId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> {
                    if (response.getContents().size() == 0) {
                        return Single.just(new ArrayList<MomentInfoBean>());
                    } else {
                        Set<Long> userIds = new HashSet<>();
                        for (DetailBean item : response.getContents()) {
                            userIds.add(item.getUser().getUserId());
                        }
                        // As in the recommend list, a failure of the status request fails the
                        // whole Single, even though the moments were loaded.
                        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.status(new ArrayList<>(userIds))
                                .map(status -> {
                                    Set<Long> heartbeatUserIds = new HashSet<>(status.getUsers());
                                    List<MomentInfoBean> list = new ArrayList<>(response.getContents().size());
                                    for (DetailBean item : response.getContents()) {
                                        MomentInfoBean momentInfo = new MomentInfoBean();
                                        momentInfo.setContent(item);
                                        momentInfo.setCanHeartbeat(heartbeatUserIds.contains(item.getUser().getUserId()));
                                        list.add(momentInfo);
                                    }
                                    return list;
                                });
                    }
                });
    }

    /**
     * Looks up one moment through the batch find endpoint. An empty result becomes an ApiException
     * with code 1 and the localized deleted-content message, so subscribers get an error rather
     * than an empty value. There is no observeOn here.
     */
    public Single<MomentInfoBean> getMomentById(long momentId) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.content.Api.find(Collections.singletonList(momentId))
                .map(response -> {
                    if (response.getContents().length == 0) {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_moment_content_deleted));
                    } else {
                        MomentInfoBean momentInfo = new MomentInfoBean();
                        momentInfo.setContent(response.getContents()[0]);
                        return momentInfo;
                    }
                });
    }

    /**
     * After the server returns the comment id, builds a comment bean locally with zero likes, zero
     * replies, not-liked state, an empty mutable reply list and server time, then posts it as
     * CommentCreatedEvent. If the local self user info is null, no event is posted, but the
     * response is still returned.
     */
    public Single<com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.CreateBean> createComment(long momentId, String content) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.comment.Api.create(momentId, content)
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> {
                    TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    if (selfUserInfo != null) {
                        com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean commentDetailBean = new com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean();
                        commentDetailBean.setUser(selfUserInfo);
                        commentDetailBean.setId(response.getCommentId());
                        commentDetailBean.setContent(content);
                        commentDetailBean.setLikeNum(0);
                        commentDetailBean.setReplyNum(0);
                        commentDetailBean.setIsLike(false);
                        commentDetailBean.setTime(CommonRepository.getInstance().getServerTime());

                        MomentCommentAndReplyListBean.CommentBean comment = new MomentCommentAndReplyListBean.CommentBean();
                        comment.setComment(commentDetailBean);
                        comment.setReplies(new ArrayList<>());

                        getEventBus().post(new CommentCreatedEvent(momentId, comment));
                    }
                    return response;
                });
    }

    /**
     * The delete endpoint takes only commentId. momentId is used only to tell observers, through
     * CommentDeletedEvent, which moment lost the comment.
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DeleteBean>> deleteComment(long momentId, long commentId) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.comment.Api.delete(commentId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(optional -> {
                    getEventBus().post(new CommentDeletedEvent(momentId, commentId));
                    return optional;
                });
    }

    /**
     * Unlike likeMoment, this posts no event and does not switch threads, so callers must update
     * their own UI state and choose a scheduler.
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.LikeBean>> likeComment(long commentId, boolean isLike) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.comment.Api.like(commentId, isLike);
    }

    /**
     * Loads a page of likers, then fetches user info for the distinct liker ids and joins it back
     * by userId. The likes keep the server's order and take id and time from the server entries.
     * An empty page returns an immutable empty list without a user lookup.
     */
    public Single<MomentLikeListBean> getLikeList(long momentId, Long lastId, int pageSize) {
        return Api.likeList(momentId, lastId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> {
                    if (response.getUsers().isEmpty()) {
                        MomentLikeListBean momentLikeList = new MomentLikeListBean();
                        momentLikeList.setLikes(Collections.emptyList());
                        return Single.just(momentLikeList);
                    } else {
                        Set<Long> userIds = new HashSet<>();
                        for (LikeListBean.UserBean userBean : response.getUsers()) {
                            userIds.add(userBean.getUserId());
                        }
                        return UserRepository.getInstance().getUserInfosPreferLocal(new ArrayList<>(userIds))
                                .map(userBeans -> {
                                    Map<Long, TUser> userMap = new HashMap<>(userBeans.size());
                                    for (TUser userBean : userBeans) {
                                        userMap.put(userBean.getUserId(), userBean);
                                    }
                                    List<MomentLikeListBean.LikeBean> likes = new ArrayList<>(response.getUsers().size());
                                    for (LikeListBean.UserBean userBean : response.getUsers()) {
                                        MomentLikeListBean.LikeBean like = new MomentLikeListBean.LikeBean();
                                        like.setId(userBean.getId());
                                        // If the user lookup returned no TUser for this id,
                                        // map.get yields null and the like is built with a null
                                        // user.
                                        like.setUser(userMap.get(userBean.getUserId()));
                                        like.setTime(userBean.getTime());
                                        likes.add(like);
                                    }
                                    MomentLikeListBean momentLikeList = new MomentLikeListBean();
                                    momentLikeList.setLikes(likes);
                                    return momentLikeList;
                                });
                    }
                });
    }

    /**
     * The server call needs only commentId, srcReplyId and content. momentId and targetUserId are
     * used only to build and post the ReplyCreatedEvent. A null srcReplyId marks a reply to the
     * comment itself, which has no target user. Otherwise the target's user info is fetched before
     * the event is posted.
     */
    public Single<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.CreateBean> createReply(long momentId, long commentId, Long srcReplyId, long targetUserId, String content) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.reply.Api.create(commentId, srcReplyId, content)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> {
                    TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    // Without local self user info, the reply is returned with no event posted.
                    if (selfUserInfo == null) {
                        return Single.just(response);
                    } else {
                        com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean replyDetailBean = new com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean();
                        replyDetailBean.setUser(selfUserInfo);
                        replyDetailBean.setId(response.getReplyId());
                        replyDetailBean.setContent(content);
                        replyDetailBean.setLikeMum(0);
                        replyDetailBean.setIsLike(false);
                        replyDetailBean.setTime(CommonRepository.getInstance().getServerTime());
                        // The event is posted right away here because there is no target user to
                        // resolve.
                        if (srcReplyId == null) {
                            replyDetailBean.setTarget(null);
                            getEventBus().post(new ReplyCreatedEvent(momentId, commentId, srcReplyId, replyDetailBean));
                            return Single.just(response);
                        } else {
                            // The reply already exists on the server at this point. If this user
                            // lookup fails, the whole Single errors and no ReplyCreatedEvent is
                            // posted.
                            return UserRepository.getInstance().getUserInfoPreferLocal(targetUserId)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(userInfoBean -> {
                                        replyDetailBean.setTarget(userInfoBean);
                                        getEventBus().post(new ReplyCreatedEvent(momentId, commentId, srcReplyId, replyDetailBean));
                                        return response;
                                    });
                        }
                    }
                });
    }

    /**
     * The delete endpoint takes only replyId. momentId and commentId are carried only in
     * ReplyDeletedEvent so that observers can locate the reply.
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DeleteBean>> deleteReply(long momentId, long commentId, long replyId) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.reply.Api.delete(replyId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(optional -> {
                    getEventBus().post(new ReplyDeletedEvent(momentId, commentId, replyId));
                    return optional;
                });
    }

    /**
     * Posts no event and does not switch threads, the same as likeComment.
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.LikeBean>> likeReply(long replyId, boolean isLike) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.reply.Api.like(replyId, isLike);
    }

    /**
     * Fetches one page of comments, then issues one reply-list request per comment with a null
     * lastId and Integer.MAX_VALUE as page size, asking for every reply of each comment. For 3
     * comments this makes 3 reply requests, which zip runs together. The page fails if any single
     * reply request fails. There is no observeOn anywhere in this chain.
     */
    public Single<MomentCommentAndReplyListBean> getCommentAndReplyList(long momentId, Long lastId, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.comment.Api.list(momentId, lastId, pageSize)
                .flatMap(response -> {
                    // An empty comment page returns a bean with an empty mutable list and makes no
                    // reply requests.
                    if (response.getComments().length == 0) {
                        MomentCommentAndReplyListBean list = new MomentCommentAndReplyListBean();
                        list.setComments(new ArrayList<>());
                        return Single.just(list);
                    } else {
                        List<Single<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.ListBean>> replyList = new ArrayList<>(response.getComments().length);
                        for (com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean comment : response.getComments()) {
                            replyList.add(com.evdarex.datacenter.http.modules.business.voice.moment.reply.Api.list(comment.getId(), null, Integer.MAX_VALUE));
                        }
                        // Single.zip over an Iterable emits an Object array in source order, so
                        // objects[i] holds the replies of comment i, matching the index used
                        // below.
                        return Single.zip(replyList, objects -> objects)
                                .map(objects -> {
                                    List<MomentCommentAndReplyListBean.CommentBean> comments = new ArrayList<>(response.getComments().length);
                                    for (int i = 0, length = response.getComments().length; i < length; ++i) {
                                        MomentCommentAndReplyListBean.CommentBean comment = new MomentCommentAndReplyListBean.CommentBean();
                                        comment.setComment(response.getComments()[i]);
                                        // Arrays.asList gives a fixed-size list backed by the
                                        // replies array. Adding to or removing from it throws.
                                        comment.setReplies(Arrays.asList(((com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.ListBean) objects[i]).getReplies()));
                                        comments.add(comment);
                                    }
                                    MomentCommentAndReplyListBean list = new MomentCommentAndReplyListBean();
                                    list.setComments(comments);
                                    return list;
                                });
                    }
                });
    }

    /**
     * 获取未读动态互动数量
     *
     * @return 未读互动数量
     */
    public Single<Integer> getUnreadInteractiveCount() {
        // Delegates to InteractiveProxy with no thread switch.
        return InteractiveProxy.getInstance().getUnreadNum();
    }

    /**
     * 标记所有动态互动已读
     *
     * @return 是否成功
     */
    public Single<Boolean> markAllInteractiveRead() {
        return InteractiveProxy.getInstance().markAllRead();
    }

    /**
     * 获取互动消息列表
     */
    public Single<List<MomentInteractiveBaseBean>> getInteractiveList(Long lastId, int pageSize) {
        // The page of stored interactions is resolved into display beans. The resolved list has
        // one entry per stored record, in the same order.
        return InteractiveProxy.getInstance().getListByPage(lastId, pageSize)
                .flatMap(this::resolveInteractiveList);
    }

    /**
     * 获取所有互动消息
     */
    public Single<List<MomentInteractiveBaseBean>> getAllInteractiveList() {
        // Resolves every stored interaction in one batch, so all the moment, comment, reply and
        // user ids go into single find requests, one per kind.
        return InteractiveProxy.getInstance().getAll()
                .flatMap(this::resolveInteractiveList);
    }

    /**
     * Resolves the last system notice through the same batch path as lists. Index 0 exists because
     * resolveInteractiveList either returns one bean per input or fails, and the input here has
     * exactly one element. With no notice stored, emits Optional.empty().
     */
    public Single<Optional<MomentInteractiveBaseBean>> getLastInteractive() {
        return InteractiveProxy.getInstance().getLastSystemNotice()
                .flatMap(lastSystemNoticeBeanOptional -> {
                    if (lastSystemNoticeBeanOptional.isPresent()) {
                        return resolveInteractiveList(Collections.singletonList(lastSystemNoticeBeanOptional.get()))
                                .map(interactiveBeans
                                        -> Optional.of(interactiveBeans.get(0)));
                    } else {
                        return Single.just(Optional.empty());
                    }
                });
    }

    /**
     * 删除所有互动消息
     */
    public Single<Boolean> deleteAllInteractive() {
        // Pass-through to InteractiveProxy. The deletion does not touch this repository's state.
        return InteractiveProxy.getInstance().deleteAll();
    }

    public Single<Boolean> deleteInteractiveById(long id) {
        // Pass-through to InteractiveProxy for a single stored interaction id.
        return InteractiveProxy.getInstance().deleteById(id);
    }

    /**
     * Read-then-set: the first call returns false and records the tip as shown, so later calls
     * return true. For example, a fresh setting gives false, then true, then true. The read and
     * the write are not done as one atomic step.
     */
    public boolean isLikeCommentTipShowed() {
        boolean isMomentLikeCommentTipShowed = UserSettingInfoProxy.getInstance().isMomentLikeCommentTipShowed();
        if (!isMomentLikeCommentTipShowed) {
            UserSettingInfoProxy.getInstance().setMomentLikeCommentTipShowed(true);
        }
        return isMomentLikeCommentTipShowed;
    }

    /**
     * Turns stored interaction records into display beans. It collects the moment, comment, reply
     * and user ids each record needs, fetches each kind with one find request, indexes the results
     * by id, and then builds one typed bean per record in input order. Type codes: 0 is a moment
     * like, 1 a comment, 2 a reply to a comment (srcId is the comment), and 3 a reply to a reply
     * (srcId is the earlier reply).
     */
    private Single<List<MomentInteractiveBaseBean>> resolveInteractiveList(List<TInteractive> interactiveBeans) {
        if (interactiveBeans.size() == 0) {
            return Single.just(new ArrayList<>());
        } else {
            // Sets remove repeated ids across records, so two likes on the same moment fetch that
            // moment once.
            Set<Long> userIds = new HashSet<>();
            Set<Long> momentIds = new HashSet<>();
            Set<Long> commentIds = new HashSet<>();
            Set<Long> replyIds = new HashSet<>();

            for (TInteractive interactiveBean : interactiveBeans) {
                userIds.add(interactiveBean.getUserId());
                // These type codes must match those written by handleNotify.
                switch (interactiveBean.getType()) {
                    case 0:
                        momentIds.add(interactiveBean.getMomentId());
                        break;
                    case 1:
                        momentIds.add(interactiveBean.getMomentId());
                        commentIds.add(interactiveBean.getInteractiveId());
                        break;
                    case 2:
                        momentIds.add(interactiveBean.getMomentId());
                        commentIds.add(interactiveBean.getSrcId());
                        replyIds.add(interactiveBean.getInteractiveId());
                        break;
                    case 3:
                        momentIds.add(interactiveBean.getMomentId());
                        replyIds.add(interactiveBean.getSrcId());
                        replyIds.add(interactiveBean.getInteractiveId());
                        break;
                    default:
                        // One unknown type fails the whole batch before any request is made, so
                        // the valid records in it are not returned either.
                        return Single.error(new Exception("Wrong type: " + interactiveBean.getType()));
                }
            }

            // slots whose ids are empty get a placeholder so the zip result keeps fixed positions
            List<Single<?>> list = new ArrayList<>(4);
            // The order of adds fixes the array indexes read below: 0 moments, 1 comments, 2
            // replies, 3 users. Reordering these adds requires changing the casts that read
            // objects[0] to objects[3].
            if (momentIds.size() > 0) {
                list.add(com.evdarex.datacenter.http.modules.business.voice.moment.content.Api.find(new ArrayList<>(momentIds)));
            } else {
                list.add(Single.just(true));
            }
            if (commentIds.size() > 0) {
                list.add(com.evdarex.datacenter.http.modules.business.voice.moment.comment.Api.find(new ArrayList<>(commentIds)));
            } else {
                list.add(Single.just(true));
            }
            if (replyIds.size() > 0) {
                list.add(com.evdarex.datacenter.http.modules.business.voice.moment.reply.Api.find(new ArrayList<>(replyIds)));
            } else {
                list.add(Single.just(true));
            }
            // The users slot never needs a placeholder, because this branch runs only for a
            // non-empty input and every record adds its user id.
            list.add(UserRepository.getInstance().getUserInfosPreferLocal(new ArrayList<>(userIds)));

            // zip waits for all four sources. If any request fails, the whole resolution fails.
            return Single.zip(list, objects -> objects)
                    .map(objects -> {
                        // A map stays null when its id set was empty. The building loop reads a
                        // map only for types that added ids to that set (every type adds a moment
                        // id; types 1 and 2 add comment ids; types 2 and 3 add reply ids), so it
                        // never dereferences a null map.
                        Map<Long, DetailBean> momentMap = null;
                        if (momentIds.size() > 0) {
                            // This cast relies on slot 0 holding the content find response
                            // whenever momentIds is non-empty.
                            com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.FindBean momentListResponse = (com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.FindBean) objects[0];
                            momentMap = new HashMap<>(momentListResponse.getContents().length);
                            for (DetailBean momentBean : momentListResponse.getContents()) {
                                momentMap.put(momentBean.getId(), momentBean);
                            }
                        }
                        Map<Long, com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean> commentMap = null;
                        if (commentIds.size() > 0) {
                            com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.FindBean commentListResponse = (com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.FindBean) objects[1];
                            commentMap = new HashMap<>(commentListResponse.getComments().length);
                            for (com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean commentBean : commentListResponse.getComments()) {
                                commentMap.put(commentBean.getId(), commentBean);
                            }
                        }
                        Map<Long, com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean> replyMap = null;
                        if (replyIds.size() > 0) {
                            com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.FindBean replyListResponse = (com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.FindBean) objects[2];
                            replyMap = new HashMap<>(replyListResponse.getReplies().length);
                            for (com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean replyBean : replyListResponse.getReplies()) {
                                replyMap.put(replyBean.getId(), replyBean);
                            }
                        }
                        // Unchecked cast from the zip result. Slot 3 is always the user lookup's
                        // list.
                        List<TUser> userBeanList = (List<TUser>) objects[3];
                        Map<Long, TUser> userMap = new HashMap<>(userBeanList.size());
                        for (TUser userBean : userBeanList) {
                            userMap.put(userBean.getUserId(), userBean);
                        }

                        // A moment, comment, reply or user missing from a response, for example
                        // one deleted on the server, leaves the matching field null rather than
                        // dropping the record.
                        List<MomentInteractiveBaseBean> interactiveBeanList = new ArrayList<>(interactiveBeans.size());
                        for (TInteractive interactiveBean : interactiveBeans) {
                            switch (interactiveBean.getType()) {
                                case 0:
                                    MomentInteractiveLikeMomentBean likeMomentInfoBean = new MomentInteractiveLikeMomentBean();
                                    likeMomentInfoBean.setId(interactiveBean.getId());
                                    // Every bean gets the local record's own id and time, not the
                                    // id of the moment or reply it points to.
                                    likeMomentInfoBean.setUser(userMap.get(interactiveBean.getUserId()));
                                    likeMomentInfoBean.setTime(interactiveBean.getTime());
                                    likeMomentInfoBean.setMoment(momentMap.get(interactiveBean.getMomentId()));
                                    interactiveBeanList.add(likeMomentInfoBean);
                                    break;
                                case 1:
                                    MomentInteractiveCommentBean momentInteractiveCommentInfoBean = new MomentInteractiveCommentBean();
                                    momentInteractiveCommentInfoBean.setId(interactiveBean.getId());
                                    momentInteractiveCommentInfoBean.setUser(userMap.get(interactiveBean.getUserId()));
                                    momentInteractiveCommentInfoBean.setTime(interactiveBean.getTime());
                                    momentInteractiveCommentInfoBean.setMoment(momentMap.get(interactiveBean.getMomentId()));
                                    momentInteractiveCommentInfoBean.setComment(commentMap.get(interactiveBean.getInteractiveId()));
                                    interactiveBeanList.add(momentInteractiveCommentInfoBean);
                                    break;
                                case 2:
                                    MomentInteractiveReplyCommentBean momentInteractiveReplyCommentInfoBean = new MomentInteractiveReplyCommentBean();
                                    momentInteractiveReplyCommentInfoBean.setId(interactiveBean.getId());
                                    momentInteractiveReplyCommentInfoBean.setUser(userMap.get(interactiveBean.getUserId()));
                                    momentInteractiveReplyCommentInfoBean.setTime(interactiveBean.getTime());
                                    momentInteractiveReplyCommentInfoBean.setMoment(momentMap.get(interactiveBean.getMomentId()));
                                    momentInteractiveReplyCommentInfoBean.setComment(commentMap.get(interactiveBean.getSrcId()));
                                    momentInteractiveReplyCommentInfoBean.setReply(replyMap.get(interactiveBean.getInteractiveId()));
                                    interactiveBeanList.add(momentInteractiveReplyCommentInfoBean);
                                    break;
                                case 3:
                                    MomentInteractiveReplyReplyBean replyReplyInfoBean = new MomentInteractiveReplyReplyBean();
                                    replyReplyInfoBean.setId(interactiveBean.getId());
                                    replyReplyInfoBean.setUser(userMap.get(interactiveBean.getUserId()));
                                    replyReplyInfoBean.setTime(interactiveBean.getTime());
                                    replyReplyInfoBean.setMoment(momentMap.get(interactiveBean.getMomentId()));
                                    // For type 3, both the earlier reply and the new reply come
                                    // from the same replyMap, because both ids were added to
                                    // replyIds.
                                    replyReplyInfoBean.setSrcReply(replyMap.get(interactiveBean.getSrcId()));
                                    replyReplyInfoBean.setReply(replyMap.get(interactiveBean.getInteractiveId()));
                                    interactiveBeanList.add(replyReplyInfoBean);
                                    break;
                                default:
                                    throw new Exception("Wrong type: " + interactiveBean.getType());
                            }
                        }

                        return interactiveBeanList;
                    });
        }
    }

    /**
     * Each handled type parses the notice JSON with a new Gson instance, saves the sender's user
     * info through UserInfoProxy, and stores an unread TInteractive whose type code matches
     * resolveInteractiveList. Both writes are fire-and-forget: each is subscribed separately,
     * neither waits for the other, and failures are only logged. Types not listed fall through
     * with no effect.
     */
    @Override
    public void handleNotify(int type, MQTTEvent event) {
        switch (type) {
            // 点赞动态
            case Constants.TYPE_INTERACTIVE_LIKE_MOMENT:
                InteractiveLikeMomentNotify likeMomentNotify = new Gson().fromJson(event.getMessage(), InteractiveLikeMomentNotify.class);
                // A notice whose data or user is null would throw here, before anything is stored.
                UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(likeMomentNotify.getData().getUser()))
                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "UserInfoProxy addOrUpdate exception", e));
                TInteractive likeMomentInteractive = new TInteractive();
                // Type 0 (like) has no child object, so interactiveId and srcId are null and only
                // the moment id is resolved later.
                likeMomentInteractive.setType(0);
                likeMomentInteractive.setTime(likeMomentNotify.getTime());
                likeMomentInteractive.setRead(false);
                likeMomentInteractive.setUserId(likeMomentNotify.getData().getUser().getUserId());
                likeMomentInteractive.setMomentId(likeMomentNotify.getData().getContentId());
                likeMomentInteractive.setInteractiveId(null);
                likeMomentInteractive.setSrcId(null);
                InteractiveProxy.getInstance().add(likeMomentInteractive)
                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "InteractiveProxy add exception", e));
                break;
            // 评论动态
            case Constants.TYPE_INTERACTIVE_COMMENT:
                InteractiveCommentNotify commentNotify = new Gson().fromJson(event.getMessage(), InteractiveCommentNotify.class);
                UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(commentNotify.getData().getUser()))
                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "UserInfoProxy addOrUpdate exception", e));
                TInteractive commentInteractive = new TInteractive();
                // Type 1 stores the new comment id as interactiveId, which resolveInteractiveList
                // looks up in the comment results.
                commentInteractive.setType(1);
                commentInteractive.setTime(commentNotify.getTime());
                commentInteractive.setRead(false);
                commentInteractive.setUserId(commentNotify.getData().getUser().getUserId());
                commentInteractive.setMomentId(commentNotify.getData().getContentId());
                commentInteractive.setInteractiveId(commentNotify.getData().getCommentId());
                commentInteractive.setSrcId(null);
                InteractiveProxy.getInstance().add(commentInteractive)
                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "InteractiveProxy add exception", e));
                break;
            // 回复评论
            case Constants.TYPE_INTERACTIVE_REPLY_COMMENT:
                InteractiveReplyCommentNotify replyCommentNotify = new Gson().fromJson(event.getMessage(), InteractiveReplyCommentNotify.class);
                UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(replyCommentNotify.getData().getUser()))
                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "UserInfoProxy addOrUpdate exception", e));
                TInteractive replyCommentInteractive = new TInteractive();
                // Type 2 stores the reply as interactiveId and its parent comment as srcId. Case 2
                // of resolveInteractiveList reads srcId from the comment map and interactiveId
                // from the reply map.
                replyCommentInteractive.setType(2);
                replyCommentInteractive.setTime(replyCommentNotify.getTime());
                replyCommentInteractive.setRead(false);
                replyCommentInteractive.setUserId(replyCommentNotify.getData().getUser().getUserId());
                replyCommentInteractive.setMomentId(replyCommentNotify.getData().getContentId());
                replyCommentInteractive.setInteractiveId(replyCommentNotify.getData().getReplyId());
                replyCommentInteractive.setSrcId(replyCommentNotify.getData().getCommentId());
                InteractiveProxy.getInstance().add(replyCommentInteractive)
                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "InteractiveProxy add exception", e));
                break;
            // 回复回复
            case Constants.TYPE_INTERACTIVE_REPLY_REPLY:
                InteractiveReplyReplyNotify replyReplyNotify = new Gson().fromJson(event.getMessage(), InteractiveReplyReplyNotify.class);
                UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(replyReplyNotify.getData().getUser()))
                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "UserInfoProxy addOrUpdate exception", e));
                TInteractive replyReplyInteractive = new TInteractive();
                // Type 3 stores the earlier reply as srcId, so both ids are later looked up as
                // replies.
                replyReplyInteractive.setType(3);
                replyReplyInteractive.setTime(replyReplyNotify.getTime());
                replyReplyInteractive.setRead(false);
                replyReplyInteractive.setUserId(replyReplyNotify.getData().getUser().getUserId());
                replyReplyInteractive.setMomentId(replyReplyNotify.getData().getContentId());
                replyReplyInteractive.setInteractiveId(replyReplyNotify.getData().getReplyId());
                replyReplyInteractive.setSrcId(replyReplyNotify.getData().getSrcReplyId());
                InteractiveProxy.getInstance().add(replyReplyInteractive)
                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "InteractiveProxy add exception", e));
                break;
        }
    }

    /**
     * Relays the unread-count event from InteractiveProxy's bus to this repository's bus
     * unchanged, so subscribers of this repository also receive it.
     */
    @Subscribe
    public void onInteractiveUnreadNumChanged(InteractiveUnreadNumChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * Resolves the newly stored record into a display bean and posts it as
     * ResolvedInteractiveAddedEvent. There is no thread switch, so the event is posted on whatever
     * thread the resolution emits on. If resolution fails, the error is logged and no event is
     * posted. The subscription is not kept, so it cannot be cancelled.
     */
    @Subscribe
    public void onInteractiveAdded(InteractiveAddedEvent event) {
        resolveInteractiveList(Collections.singletonList(event.getData()))
                .map(interactiveBeans -> interactiveBeans.get(0))
                .subscribe(interactiveBean -> getEventBus().post(new ResolvedInteractiveAddedEvent(interactiveBean))
                        , e -> {
                    Log.e(TAG, "resolveInteractiveList exception", e);
                });
    }
}
