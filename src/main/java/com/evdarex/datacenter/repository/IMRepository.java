/*
 * Assembles group chat data by chaining RxJava Singles. Group ids and details come from the group
 * info and group member HTTP APIs, and the user ids in them are resolved to TUser records through
 * UserRepository. Gift config, red packet and club task data come from VoiceRepository and the
 * club API. Several methods forward one request unchanged, while the others map a response or
 * flatMap it into follow-up requests and merge the results into repository beans. The repository
 * is held as a lazily created singleton and keeps no other state between calls.
 */
package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.Api;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DismissBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.ExitBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.GroupsBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.InfosBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.ModifyBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.SimpleInfosBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.AddMembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.DeleteMembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.ManagersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.MembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.SetManagersBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.NextTaskInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.RedPacketDetailBean;
import com.evdarex.datacenter.repository.beans.GroupDetailBean;
import com.evdarex.datacenter.repository.beans.GroupInfoBean;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;

import java.util.ArrayList;
import java.util.List;

public class IMRepository extends BaseRepository {
    /**
     * Written once under the class lock; volatile makes the fully built instance visible to
     * threads that read it without taking the lock.
     */
    private static volatile IMRepository sInstance;

    private IMRepository() {
    }

    /**
     * Double-checked locking: the unlocked null check skips synchronization once the instance
     * exists, and the second check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static IMRepository getInstance() {
        if (sInstance == null) {
            synchronized (IMRepository.class) {
                if (sInstance == null) {
                    sInstance = new IMRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Lists the groups the current user owns or belongs to. Each entry is marked mine when its id
     * came from the owned list. The id lists are fetched first, then one infos request covers all
     * the ids together.
     */
    public Single<List<GroupInfoBean>> getSelfGroupList() {
        return Api.groups()
                .flatMap(new Function<GroupsBean, SingleSource<List<GroupInfoBean>>>() {
                    @Override
                    public SingleSource<List<GroupInfoBean>> apply(GroupsBean bean) throws Exception {
                        // Owned ids go into both lists: allGroups drives the infos request, and
                        // ownGroups is kept only to set the mine flag afterwards.
                        List<Long> ownGroups = new ArrayList<>();
                        List<Long> allGroups = new ArrayList<>();
                        for (long group : bean.getOwnGroups()) {
                            ownGroups.add(group);
                            allGroups.add(group);
                        }
                        for (long group : bean.getOtherGroups()) {
                            allGroups.add(group);
                        }

                        // With no ids at all, an empty list is returned without sending the infos
                        // request.
                        if (allGroups.isEmpty()) {
                            return Single.just(new ArrayList<>());
                        }

                        return Api.infos(allGroups)
                                .map(new Function<InfosBean, List<GroupInfoBean>>() {
                                    @Override
                                    public List<GroupInfoBean> apply(InfosBean infosBean) throws Exception {
                                        List<GroupInfoBean> groupInfoBeans = new ArrayList<>();
                                        // One GroupInfoBean is built per returned entry, in the
                                        // response's order. A code of 1 on any entry fails the
                                        // whole Single with an ApiException carrying a localized
                                        // message, so no partial list is emitted.
                                        for (InfosBean.GroupBean groupBean : infosBean.getGroups()) {
                                            if (1 == groupBean.getCode()) {
                                                throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_get_group_base_info_failed));
                                            }
                                            GroupInfoBean groupInfoBean = new GroupInfoBean();
                                            groupInfoBean.setId(groupBean.getGroupId());
                                            groupInfoBean.setImId(groupBean.getHxGroupId());
                                            groupInfoBean.setName(groupBean.getGroupName());
                                            groupInfoBean.setPortrait(groupBean.getGroupPic());
                                            // Example: owned [10] and others [20] give entry 10
                                            // mine true and entry 20 mine false.
                                            groupInfoBean.setMine(ownGroups.contains(groupInfoBean.getId()));
                                            groupInfoBeans.add(groupInfoBean);
                                        }

                                        return groupInfoBeans;
                                    }
                                });
                    }
                });
    }

    /**
     * Passes the group id, type and user ids straight to the group member API; the meaning of type
     * is decided by that API.
     */
    public Single<Optional<SetManagersBean>> setGroupManagers(long groupId, int type, List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.setManagers(groupId, type, userIds);
    }

    /**
     * Fetches the manager ids, then resolves them to TUser records through UserRepository, which
     * prefers locally stored users. An empty id array yields an empty list and skips the user
     * lookup.
     */
    public Single<List<TUser>> getGroupManagers(long groupId) {
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.managers(groupId)
                .flatMap(new Function<ManagersBean, SingleSource<List<TUser>>>() {
                    @Override
                    public SingleSource<List<TUser>> apply(ManagersBean bean) throws Exception {
                        if (bean.getUserIds().length == 0) {
                            return Single.just(new ArrayList<>());
                        }

                        // Boxes the primitive id array into the List<Long> that the user lookup
                        // takes.
                        List<Long> userIds = new ArrayList<>();
                        for (long id : bean.getUserIds()) {
                            userIds.add(id);
                        }

                        return UserRepository.getInstance()
                                .getUserInfosPreferLocal(userIds);
                    }
                });
    }

    /**
     * Follows the same flow as getGroupManagers, but reads ids from the members endpoint: an empty
     * array short-circuits, otherwise the ids are resolved preferring local users.
     */
    public Single<List<TUser>> getGroupMembers(long groupId) {
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.members(groupId)
                .flatMap(new Function<MembersBean, SingleSource<List<TUser>>>() {
                    @Override
                    public SingleSource<List<TUser>> apply(MembersBean bean) throws Exception {
                        if (bean.getUserIds().length == 0) {
                            return Single.just(new ArrayList<>());
                        }

                        List<Long> userIds = new ArrayList<>();
                        for (long id : bean.getUserIds()) {
                            userIds.add(id);
                        }

                        return UserRepository.getInstance()
                                .getUserInfosPreferLocal(userIds);
                    }
                });
    }

    /**
     * Forwards to the group member API unchanged and emits whatever Optional that API returns.
     */
    public Single<Optional<AddMembersBean>> addGroupMembers(long groupId, List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.addMembers(groupId, userIds);
    }

    /**
     * Forwards to the group member API unchanged and emits whatever Optional that API returns.
     */
    public Single<Optional<DeleteMembersBean>> deleteGroupMembers(long groupId, List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.deleteMembers(groupId, userIds);
    }

    /**
     * Builds a group detail in two rounds. Round one zips the group detail, red packet detail and
     * club next-task requests, so a failure in any of them fails the whole result. Round two needs
     * the member, notice user and owner ids from the detail, so it runs afterwards, zipping the
     * gift config with the user lookup before the bean is assembled.
     */
    public Single<GroupDetailBean> getGroupDetail(long groupId) {
        return Single
                .zip(
                        GroupInfoRepository.getInstance().getGroupDetailByGroupId(groupId),
                        com.evdarex.datacenter.http.modules.business.voice.im.club.Api.redPacketDetail(groupId),
                        VoiceRepository.getInstance().getClubNextTaskInfo(groupId),
                        new Function3<DetailBean, RedPacketDetailBean, NextTaskInfoBean, Object[]>() {
                            @Override
                            public Object[] apply(DetailBean detailBean, RedPacketDetailBean redPacketDetailBean, NextTaskInfoBean nextTaskInfoBean) throws Exception {
                                // The zip packs the three results into an array, which the next
                                // step casts back by position 0, 1 and 2.
                                return new Object[]{detailBean, redPacketDetailBean, nextTaskInfoBean};
                            }
                        })
                .flatMap(new Function<Object[], SingleSource<GroupDetailBean>>() {
                    @Override
                    public SingleSource<GroupDetailBean> apply(Object[] objects) throws Exception {
                        DetailBean detailBean = (DetailBean) objects[0];
                        RedPacketDetailBean redPacketDetailBean = (RedPacketDetailBean) objects[1];
                        NextTaskInfoBean nextTaskInfoBean = (NextTaskInfoBean) objects[2];

                        // These two flags are reused in the map step to tell which entries the
                        // returned user list holds.
                        boolean memberIdsIsWork = detailBean.getMemberIds().length > 0;
                        boolean noticeUserIdIsWork = detailBean.getNoticeUserId() != null;

                        List<Long> userIds = new ArrayList<>();
                        if (memberIdsIsWork) {
                            for (long id : detailBean.getMemberIds()) {
                                userIds.add(id);
                            }
                        }
                        if (noticeUserIdIsWork) {
                            userIds.add(detailBean.getNoticeUserId());
                        }
                        // The owner id always goes last, after the members and the optional notice
                        // user; the unpacking below depends on this order.
                        userIds.add(detailBean.getOwnerId());

                        return Single
                                .zip(
                                        VoiceRepository.getInstance().getConfigPreferLocal(),
                                        UserRepository.getInstance().getUserInfosPreferLocal(userIds),
                                        new BiFunction<ConfigBean, List<TUser>, Object[]>() {
                                            @Override
                                            public Object[] apply(ConfigBean configBean, List<TUser> users) throws Exception {
                                                return new Object[]{configBean, users};
                                            }
                                        }
                                )
                                .map(new Function<Object[], GroupDetailBean>() {
                                    @Override
                                    public GroupDetailBean apply(Object[] objects) throws Exception {
                                        ConfigBean configBean = (ConfigBean) objects[0];
                                        List<TUser> users = (List<TUser>) objects[1];

                                        GroupDetailBean result = new GroupDetailBean();
                                        result.setGroupId(detailBean.getGroupId());
                                        result.setImId(detailBean.getHxGroupId());
                                        result.setGroupName(detailBean.getGroupName());
                                        result.setGroupPic(detailBean.getGroupPic());
                                        result.setMemberNum(detailBean.getMemberNum());
                                        result.setManagerIds(detailBean.getManagerIds());
                                        result.setGroupNotice(detailBean.getGroupNotice());
                                        result.setNoticeTime(detailBean.getNoticeTime());
                                        result.setQuietAll(detailBean.getQuietAll());
                                        result.setPrivilegeOpen(detailBean.getPrivilegeOpen());
                                        result.setPrivateMode(detailBean.getPrivateMode());
                                        result.setDesc(detailBean.getDesc());

                                        // Users come back in request order: members, notice user, owner last
                                        result.setOwner(users.remove(users.size() - 1));

                                        // Popping from the end undoes the request order. For
                                        // example, members [5, 6], notice user 7 and owner 8
                                        // request [5, 6, 7, 8]: owner 8 is removed first, then 7,
                                        // leaving [5, 6] as the members.
                                        if (noticeUserIdIsWork) {
                                            result.setNoticeUser(users.remove(users.size() - 1));
                                        } else {
                                            result.setNoticeUser(null);
                                        }

                                        // With no member ids, a new empty list is set instead of
                                        // the remainder.
                                        if (memberIdsIsWork) {
                                            result.setMembers(users);
                                        } else {
                                            result.setMembers(new ArrayList<>());
                                        }

                                        GroupDetailBean.RedPacketDetailBean redPacketDetail = new GroupDetailBean.RedPacketDetailBean();
                                        // Looks up the red packet's gift in the config. An unknown
                                        // gift id stops assembly with an Error carrying a
                                        // localized message rather than emitting a packet without
                                        // gift data.
                                        ConfigBean.GiftBean giftBean = configBean.getGiftById(redPacketDetailBean.getGiftId());
                                        if (giftBean == null) {
                                            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                        }
                                        redPacketDetail.setGiftId(giftBean.getGiftId());
                                        redPacketDetail.setGiftName(giftBean.getName());
                                        redPacketDetail.setGiftIcon(giftBean.getIcon());
                                        redPacketDetail.setGiftEffect(giftBean.getEffect());
                                        redPacketDetail.setGiftNum(redPacketDetailBean.getGiftNum());
                                        redPacketDetail.setNum(redPacketDetailBean.getNum());
                                        redPacketDetail.setSendTime(redPacketDetailBean.getSendTime());
                                        redPacketDetail.setReward(redPacketDetailBean.getReward());
                                        redPacketDetail.setDesc(redPacketDetailBean.getDesc());
                                        result.setPacket(redPacketDetail);

                                        // Copies the arrange type, type and content of the club's
                                        // next task into the result.
                                        GroupDetailBean.TaskInfoBean task = new GroupDetailBean.TaskInfoBean();
                                        task.setArrangeType(nextTaskInfoBean.getArrangeType());
                                        task.setType(nextTaskInfoBean.getType());
                                        task.setContent(nextTaskInfoBean.getContent());
                                        result.setTask(task);

                                        return result;
                                    }
                                });
                    }
                });
    }

    /**
     * Updates group settings and uploads a new picture first when one is given. Without a picture,
     * modify is called with null for the picture argument. Otherwise the IUploader service from
     * CentralHub uploads it, and the string the upload emits becomes the picture argument. The
     * argument after the picture is null on both paths.
     */
    public Single<Optional<ModifyBean>> modifyGroupInfo(long groupId, String groupName, UploadInfoBean groupPic, Boolean quietAll, Boolean privilegeOpen, Boolean privateMode, String desc) {
        if (groupPic == null) {
            return Api
                    .modify(groupId, groupName, null, null, quietAll, privilegeOpen, privateMode, desc);
        }

        return CentralHub
                .getService(IUploader.class)
                .upload(groupPic, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<String, SingleSource<Optional<ModifyBean>>>() {
                    @Override
                    public SingleSource<Optional<ModifyBean>> apply(String s) throws Exception {
                        // Runs on the Android main thread because of the observeOn above, so the
                        // modify request is started from there.
                        return Api
                                .modify(groupId, groupName, s, null, quietAll, privilegeOpen, privateMode, desc);
                    }
                });
    }

    public Single<Optional<ExitBean>> exitGroup(long groupId) {
        return Api.exit(groupId);
    }

    public Single<Optional<DismissBean>> dismissGroup(long groupId) {
        return Api.dismiss(groupId);
    }

    /**
     * Checks membership by fetching the full group id lists and scanning owned ids, then the other
     * ids, returning true at the first match. An id found in neither list gives false.
     */
    public Single<Boolean> isInGroup(long groupId) {
        return Api
                .groups()
                .map(new Function<GroupsBean, Boolean>() {
                    @Override
                    public Boolean apply(GroupsBean groupsBean) throws Exception {
                        for (long id : groupsBean.getOwnGroups()) {
                            if (id == groupId) {
                                return true;
                            }
                        }

                        for (long id : groupsBean.getOtherGroups()) {
                            if (id == groupId) {
                                return true;
                            }
                        }

                        return false;
                    }
                });
    }

    /**
     * Passes the id list straight to the group info simple-infos endpoint.
     */
    public Single<SimpleInfosBean> getGroupSimpleInfos(List<Long> groupIds) {
        return com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.simpleInfos(groupIds);
    }
}
